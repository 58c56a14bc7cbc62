/*
 * Adapts one frame project agent into the project view used by document generation, answering
 * queries about sections, plans, unique elements, stakeholders, report templates and history. Most
 * methods reach the matching manager through the wrapped agent and return its answer. Report type
 * and output format lookups go instead to static methods on DocGeneratorManager. Lists of
 * sections, plans and unique elements pass through the private filter helper, and most are then
 * sorted with the ProjectViewSorter comparator. Report templates, output templates and folders are
 * found by reading a folder's children from its data manager and keeping those of the wanted type.
 * openProjector does its work synchronously on the SWT display thread and hands the opened editors
 * back to the caller.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.actions.OpenPlanWithPlanDisplayParametersAction;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectViewSorter;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.selection.SingletonCockpitDataSelectionProvider;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.AbstractDataTypeWithFile;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.DataTypeFile;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateFolderRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.OccurrenceList;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.UniqueElementRelationshipProviderManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IFrameDocGenerator;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.frame.client.project.planagents.IInternalPlanAgentControllerExtension;
import com.velrevia.cockpit.frame.client.project.planagents.OpenedPlan;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.psc.client.communication.ServerConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Holds a single project agent for its whole life, so one instance answers for exactly one
 * project; getInstance builds a fresh wrapper on each call.
 */
public class DocGeneratorProjectAgent implements IDocGeneratorProjectAgent {

	/**
	 * Source of every per-project manager used below; never replaced after construction.
	 */
	private final IFrameProjectAgent projectAgent;

	/**
	 * Created once per wrapper from the same agent, so repeated getFileDataType calls return the
	 * same object.
	 */
	private final AbstractDataTypeWithFile fileDataType;

	
	public DocGeneratorProjectAgent(IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
		this.fileDataType = new DataTypeFile(projectAgent);
	}

	@Override
	public ICockpitProject getProject() {
		return this.projectAgent.getProjectMetaDataManager().getProject();
	}
	
	@Override
	public AbstractDataTypeWithFile getFileDataType() {
		return this.fileDataType;
	}


	@Override
	public Locale getProjectLocale() {
		String projectLanguage = this.projectAgent.getLanguage();
		// Only the language part is set, so a project language of "de" yields a locale with
		// language de and no country or variant.
		return new Locale(projectLanguage);
	}

	@Override
	public String getProjectUID() {
		return this.projectAgent.getUID();
	}

	@Override
	public IFMCAModule getModule(String moduleID) {
		return this.projectAgent.getModuleController().getModule(moduleID);
	}

	@Override
	public List<ISection> getAllFolders(Collection<AbstractFilter> filters) {

		// Filters run over every section before the root check, and sorting happens only after
		// both steps.
		final Collection<ISection> filteredFolders = DocGeneratorProjectAgent.filter(
				this.projectAgent.getFrameSectionManager().getSections(), filters);

		final List<ISection> sortedFilteredfolders = new ArrayList<ISection>();
		for (final ISection folder : filteredFolders) {
			// The root section is dropped whatever the filters say, so it never appears among the
			// returned folders.
			if (!folder.isRootSection()) {
				sortedFilteredfolders.add(folder);
			}
		}

		// Sorts in place with the shared singleton comparator; the list is a private copy, so the
		// manager's collection is left untouched.
		Collections.sort(sortedFilteredfolders, ProjectViewSorter.getSingleton());
		return sortedFilteredfolders;
	}

	@Override
	public List<IPlan> getAllPlans(final Collection<AbstractFilter> filters) {
		final List<IPlan> plans = new ArrayList<IPlan>(DocGeneratorProjectAgent.filter(this.projectAgent
				.getFrameSectionManager().getPlans(), filters));
		Collections.sort(plans, ProjectViewSorter.getSingleton());

		return plans;
	}

	@Override
	public ISection getRootSection() {
		return this.projectAgent.getFrameSectionManager().getRootSection();
	}

	@Override
	public IPlan getPlan(final String planUID) {
		return this.projectAgent.getFrameSectionManager().getPlan(planUID);
	}

	/**
	 * Builds a depth-first listing below parentSection: the section's own plans first, sorted,
	 * then each child section's plans in sorted child order. For example, a section holding plans
	 * p2 and p1 and a child section holding q yields p1, p2, q. A child section rejected by the
	 * filters is skipped with everything under it, even plans that would pass. parentSection
	 * itself is not filtered.
	 */
	@Override
	public List<IPlan> getAllPlans(final ISection parentSection, final Collection<AbstractFilter> filters) {
		// first get plans, then folderplans
		final List<IPlan> plans = new ArrayList<IPlan>();

		final List<IPlan> childPlans = new ArrayList<IPlan>(DocGeneratorProjectAgent.filter(this.projectAgent
				.getFrameSectionManager().getChildPlans(parentSection), filters));
		Collections.sort(childPlans, ProjectViewSorter.getSingleton());

		plans.addAll(childPlans);

		final List<ISection> childSections = new ArrayList<ISection>(DocGeneratorProjectAgent.filter(this.projectAgent
				.getFrameSectionManager().getChildSections(parentSection), filters));
		Collections.sort(childSections, ProjectViewSorter.getSingleton());

		for (final ISection childSection : childSections) {
			// Recursion goes one level per nested section, so the call depth equals the nesting
			// depth of the tree.
			plans.addAll(this.getAllPlans(childSection, filters));
		}

		return plans;
	}

	@Override
	public List<IPlan> getChildPlans(final ISection parentSection, final Collection<AbstractFilter> filters) {
		final List<IPlan> plans = new ArrayList<IPlan>(DocGeneratorProjectAgent.filter(this.projectAgent
				.getFrameSectionManager().getChildPlans(parentSection), filters));
		Collections.sort(plans, ProjectViewSorter.getSingleton());
		return plans;
	}

	@Override
	public ISection getSection(final String sectionUID) {
		return this.projectAgent.getFrameSectionManager().getSection(sectionUID);
	}

	@Override
	public List<ISection> getChildSections(final ISection parentSection, final Collection<AbstractFilter> filters) {
		final List<ISection> plans = new ArrayList<ISection>(DocGeneratorProjectAgent.filter(this.projectAgent
				.getFrameSectionManager().getChildSections(parentSection), filters));
		Collections.sort(plans, ProjectViewSorter.getSingleton());
		return plans;
	}

	@Override
	public boolean hasLicense(final IClientFunctionLicenseType licenseType) {
		return this.projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType);
	}

	/**
	 * Returns the chain of ancestor sections, outermost first, because each parent found is
	 * inserted at index 0. The walk stops at the root, which is left out, or at the first ancestor
	 * the filters reject, and everything above that point is dropped. For a plan in C, with C in
	 * B, B in A and A under the root, the result is A, B, C; if B is rejected, only C remains.
	 */
	@Override
	public List<ISection> getParentsOfPlan(final IPlan plan, final Collection<AbstractFilter> filters) {
		final List<ISection> parents = new ArrayList<ISection>();
		ISection parentSection = this.projectAgent.getFrameSectionManager().getParentSection(plan);

		// The loop depends on getParentSection reaching a root section; each step re-runs the
		// filters on a one-element collection.
		while (!parentSection.isRootSection()
				&& !DocGeneratorProjectAgent.filter(Collections.singleton(parentSection), filters).isEmpty()) {
			parents.add(0, parentSection);
			parentSection = this.projectAgent.getFrameSectionManager().getParentSection(parentSection);
		}

		return parents;
	}

	@Override
	public Collection<? extends IUniqueElement> getAllUniqueElements(final Collection<AbstractFilter> filters) {

		return DocGeneratorProjectAgent.filter(this.projectAgent.getFrameUniqueElementMgr().getUniqueElements(),
				filters);
	}

	@Override
	public Collection<IUniqueElement> getUEForSection(final ISection section, final Collection<AbstractFilter> filters) {
		// Gathers the elements of every plan under the section before filtering; an element placed
		// on several plans is added once per plan, so the collection can hold it more than once.
		final Collection<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>();

		final Collection<? extends IPlan> plansUnderSection = this.projectAgent.getFrameSectionManager()
				.getAllPlansUnderSection(section);
		for (final IPlan plan : plansUnderSection) {
			uniqueElements.addAll(this.projectAgent.getFrameUniqueElementMgr().getUniqueElementsOfPlan(plan));
		}

		// Filtering runs once on the gathered list rather than once per plan.
		return DocGeneratorProjectAgent.filter(uniqueElements, filters);
	}

	@Override
	public Collection<IUniqueElement> getUEForPlan(final IPlan plan, final Collection<AbstractFilter> filters) {
		return DocGeneratorProjectAgent.filter(this.projectAgent.getFrameUniqueElementMgr()
				.getUniqueElementsOfPlan(plan), filters);
	}

	/**
	 * Maps each plan-element UID to the UID of the unique element it shows; no filters apply. If
	 * two occurrences share a plan-element UID, put keeps the later one.
	 */
	@Override
	public Map<String, String> getUnfilteredPlanElementUIDs2UEUIDForPlan(final IPlan plan) {
		final Map<String, String> planElementUIDs2UEUID = new HashMap<String, String>();

		final String planUID = plan.getUID();
		final OccurrenceList uniqueElementOccurrencesForPlan = this.projectAgent.getFrameUniqueElementMgr()
				.getUniqueElementOccurrencesForPlan(planUID);

		for (final EOUniqueElementOccurrence occurrence : uniqueElementOccurrencesForPlan) {
			final String elementUID = occurrence.getElementUID();
			final String planElementUID = occurrence.getPlanElementUID();
			planElementUIDs2UEUID.put(planElementUID, elementUID);
		}
		return planElementUIDs2UEUID;
	}

	@Override
	public List<IPlan> getPlansForUniqueElement(final IUniqueElement uniqueElement,
			final Collection<AbstractFilter> filters) {
		final List<IPlan> plans = new ArrayList<IPlan>(DocGeneratorProjectAgent.filter(this.projectAgent
				.getFrameUniqueElementMgr().getPlansOfUniqueElement(uniqueElement), filters));
		Collections.sort(plans, ProjectViewSorter.getSingleton());
		return plans;
	}

	/**
	 * Returns null both when the parent is the root and when the filters reject it, so callers
	 * cannot tell these cases apart.
	 */
	@Override
	public ISection getParent(final IPlan plan, final Collection<AbstractFilter> filters) {
		final ISection parentSection = this.projectAgent.getFrameSectionManager().getParentSection(plan);
		if (!parentSection.isRootSection()
				&& !DocGeneratorProjectAgent.filter(Collections.singleton(parentSection), filters).isEmpty()) {
			return parentSection;
		}

		return null;
	}

	/**
	 * Same rule as the plan overload, applied to a section's parent.
	 */
	@Override
	public ISection getParent(final ISection section, final Collection<AbstractFilter> filters) {
		final ISection parentSection = this.projectAgent.getFrameSectionManager().getParentSection(section);
		if (!parentSection.isRootSection()
				&& !DocGeneratorProjectAgent.filter(Collections.singleton(parentSection), filters).isEmpty()) {
			return parentSection;
		}

		return null;
	}

	/**
	 * Copies items into a new list, so the caller's collection is never changed; with null or
	 * empty filters that copy is returned as is. Each AbstractFilter is cast to a JFace
	 * ViewerFilter and applied in turn to the previous filter's output, so an item survives only
	 * if every filter keeps it. The viewer and parent arguments are passed as null, so a filter
	 * here must decide from the element alone.
	 */
	private static <T> Collection<T> filter(final Collection<? extends T> items, final Collection<AbstractFilter> filters) {
		Collection<T> result = new ArrayList<T>(items);
		if (filters != null) {
			for (final ViewerFilter filter : (Collection<ViewerFilter>) (Collection) filters) {
				// Once any filter runs, the result is a fixed-size list backed by the filtered
				// array; callers that add to it copy it first, as the list-building methods here
				// do.
				result = (Collection<T>) (Collection<?>) Arrays.asList(filter.filter(null, (Object) null, result.toArray()));
			}
			return result;
		}
		return result;
	}

	@Override
	public String getProjectName() {
		return this.projectAgent.getProjectMetaDataManager().getProject().getName();
	}

	@Override
	public IPlanAgentExtension launchPlanAgent(final IPlan plan, final PlanDisplayParameters planDisplayParameters,
			final IInternalPlanAgentControllerExtension internalPlanAgentControllerExtension,
			final FactoryInput factoryInput, final PlanAgentInputExtension inputExtension, final IProgressDisplay pDisplay)
			throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException {
		// Launches through the project's own plan agent manager, which is also passed on as an
		// argument of the launch.
		final PlanAgentManager planAgentManager = this.projectAgent.getPlanAgentManager();
		// The plan agent to start is fixed by this ID string; every other launch setting comes
		// from the caller.
		return planAgentManager.launchPlanAgent(plan, planDisplayParameters, "com.velrevia.planagent.planexporter",
				internalPlanAgentControllerExtension, factoryInput, inputExtension, planAgentManager, pDisplay);
	}

	@Override
	public Collection<IExternalPlanEditorControllerExtension> openProjector(final IPlan plan,
			final IWorkbenchPage page, final PlanDisplayParameters planDisplayParameters) {

		// A one-element array lets the anonymous Runnable hand its result back, since a captured
		// local must be final and cannot be reassigned.
		final Collection[] planEditorControllerExtensions = new Collection[1];

		// syncExec blocks the calling thread until run has finished on the display thread, which
		// is why slot 0 has been filled by the time it is read below.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// The action reads the plan to open from this single-element selection provider.
				final ISelectionProvider selProvider = new SingletonCockpitDataSelectionProvider(plan);

				final String projectUID = plan.getProjectUID();
				final OpenPlanWithPlanDisplayParametersAction openPlanAction = new OpenPlanWithPlanDisplayParametersAction(
						selProvider, page, projectUID, planDisplayParameters);
				// The plan must be opened first so that the editor manager can then report the
				// editors now showing it.
				openPlanAction.run();

				final PlanEditorManager planEditorManager = DocGeneratorProjectAgent.this.projectAgent
						.getPlanEditorManager();

				// Editors are looked up by plan, page and display parameters, so the same
				// parameters passed to the open action are reused here.
				final Collection<IExternalPlanEditorControllerExtension> openEditors = planEditorManager
						.getPlanEditorControllerExtensions(plan, page, planDisplayParameters);
				planEditorControllerExtensions[0] = openEditors;
			}

		});

		// Read only after syncExec returns; the slot holds whatever the editor manager returned
		// inside run.
		final Collection<IExternalPlanEditorControllerExtension> openEditors = planEditorControllerExtensions[0];
		return openEditors;
	}

	@Override
	public String getProjectDescription() {
		return this.projectAgent.getProjectMetaDataManager().getProject().getDescription();
	}

	@Override
	public IProjectAgent getProjectAgent() {
		return this.projectAgent;
	}

	@Override
	public Collection<? extends IStakeholderRole> getRoles() {
		return this.projectAgent.getFrameStakeholderManager().getRoles();
	}

	@Override
	public Collection<? extends IStakeholder> getStakeholders() {
		return this.projectAgent.getFrameStakeholderManager().getStakeholders();
	}

	@Override
	public Collection<IStakeholderRole> getRolesOfStakeholder(final IStakeholder stakeholder) {
		return this.projectAgent.getFrameStakeholderManager().getRolesOfStakeholder(stakeholder);
	}

	@Override
	public Collection<IStakeholder> getStakeholdersOfRole(final IStakeholderRole role) {
		return this.projectAgent.getFrameStakeholderManager().getStakeholdersOfRole(role);
	}

	@Override
	public Collection<IUniqueElement> getRootElementsOfPlan(final String planUID) {
		// Root elements are those the containment relationship provider lists as first on the plan
		// with this UID.
		return this.getUERelationshipProviderManager().getContainmentRelationshipProvider()
		.getFirstUniqueElementsOnPlan(planUID);
	}

	@Override
	public UniqueElementRelationshipProviderManager getUERelationshipProviderManager() {
		return this.projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager();
	}

	@Override
	public String getLanguageID() {
		return this.projectAgent.getLanguage();
	}

	@Override
	public IReportType getReportType(final String reportTypeID) {
		// Report types and output formats come from static DocGeneratorManager methods, while
		// output template types and generators below come from the project's own manager.
		return DocGeneratorManager.getReportType(reportTypeID);
	}

	@Override
	public IReportOutputTemplateType getReportOutputTemplateType(final String reportOutputTemplateTypeID) {
		return this.projectAgent.getDocGeneratorManager().getReportOutputTemplateType(reportOutputTemplateTypeID);
	}

	@Override
	public IReportOutputFormat getReportOutputFormat(final String reportOutputFormatID) {
		return DocGeneratorManager.getReportOutputFormat(reportOutputFormatID);
	}

	@Override
	public Collection<IReportType> getPossibleReportTypes(final IReportTemplate reportTemplate, final boolean exact) {
		return DocGeneratorManager.getPossibleReportTypes(reportTemplate, exact);
	}

	@Override
	public Collection<? extends IReportOutputTemplate> getAvailableOutputTemplates(
			final String reportOutputTemplateTypeID, final IReportTemplateFolder reportTemplateFolder,
			final Locale locale) {

		return this.projectAgent.getDocGeneratorManager().getAvailableOutputTemplates(
				reportOutputTemplateTypeID, reportTemplateFolder, locale);
	}

	@Override
	public IFrameDocGenerator getReportGeneratorForReportType(final String reportTypeID) {
		return this.projectAgent.getDocGeneratorManager().getReportGeneratorForReportType(
				reportTypeID);
	}

	@Override
	public IReportTemplateFolderRW getFolder(final com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate template) {
		final IFrameDataManager dataManager = this.projectAgent.getDataManager(template.getTypeID());
		return (IReportTemplateFolderRW) dataManager.getParent(template);
	}

	@Override
	public IReportTemplateFolderRW getParentFolder(final IReportTemplateFolderRW folder) {
		final IFrameDataManager dataManager = this.projectAgent.getDataManager(folder.getTypeID());
		final IAttributeOwner parent = dataManager.getParent(folder);
		// Any parent that is not a writable report template folder gives null, which lets a caller
		// walking upward stop there.
		if (parent instanceof IReportTemplateFolderRW) {
			return (IReportTemplateFolderRW) parent;
		}
		return null;
	}

	@Override
	public Collection<? extends IReportTemplate> getBuiltInReportTemplates(final Locale locale) {
		return this.projectAgent.getDocGeneratorManager().getBuiltInReportTemplates(locale);
	}

	@Override
	public Collection<? extends IReportOutputTemplate> getBuiltInOutputTemplates(final String reportOutputTemplateTypeID, final Locale locale) {
		return this.projectAgent.getDocGeneratorManager().getBuiltInOutputTemplates(reportOutputTemplateTypeID, locale);
	}

	@Override
	public IStakeholder getStakeholderForCurrentUser() {
		return this.projectAgent.getFrameStakeholderManager().getStakeholderForCurrentUser();
	}

	@Override
	public IUniqueElement getUniqueElement(final String uniqueElementUID) {
		return this.projectAgent.getFrameUniqueElementMgr().getUniqueElement(uniqueElementUID);
	}

	@Override
	public IReportTemplateFolder getRootReportTemplateFolder() {
		// The root folder is the first direct child of the project that is an
		// IReportTemplateFolder, in the order the metadata manager returns the children.
		final Collection<? extends ICockpitProjectData> allRootElements = this.projectAgent.getProjectMetaDataManager().getChildren(this.projectAgent.getProject());
		for (ICockpitProjectData element: allRootElements) {
			if (element instanceof IReportTemplateFolder) {
				return (IReportTemplateFolder)element;
			}
		}

		// Fails only when assertions are enabled; otherwise a project without such a child yields
		// null.
		assert false : "No root report template folder";
		return null;
	}

	@Override
	public List<IReportTemplate> getChildReportTemplates(final IReportTemplateFolder parentFolder) {
		// Children come from the data manager for the folder's type ID and are kept only if they
		// are docgenerator report templates; other child kinds are skipped. The two methods below
		// follow the same pattern for output templates and subfolders.
		final List<IReportTemplate> list = new ArrayList<IReportTemplate>();
		final IFrameDataManager dataManager = this.projectAgent.getDataManager(
				parentFolder.getTypeID());
		final Collection<? extends ICockpitProjectData> allChildElements = dataManager.getChildren(parentFolder);
		for (ICockpitProjectData element: allChildElements) {
			if (element instanceof IReportTemplate) {
				list.add((IReportTemplate)element);
			}
		}
		return list;

	}

	@Override
	public List<IReportOutputTemplate> getChildReportOutputTemplates(
			final IReportTemplateFolder parentFolder) {
		// Same child scan as above, keeping only output templates; a child that is both a template
		// and an output template appears in both lists.
		final List<IReportOutputTemplate> list = new ArrayList<IReportOutputTemplate>();
		final IFrameDataManager dataManager = this.projectAgent.getDataManager(
				parentFolder.getTypeID());
		final Collection<? extends ICockpitProjectData> allChildElements = dataManager.getChildren(parentFolder);
		for (ICockpitProjectData element: allChildElements) {
			if (element instanceof IReportOutputTemplate) {
				list.add((IReportOutputTemplate)element);
			}
		}
		return list;
	}

	@Override
	public List<IReportTemplateFolder> getChildReportTemplateFolders(IReportTemplateFolder parentFolder) {
		// Keeps only subfolders, so walking a tree means calling this again on each returned
		// folder.
		final List<IReportTemplateFolder> list = new ArrayList<IReportTemplateFolder>();
		final IFrameDataManager dataManager = this.projectAgent.getDataManager(
				parentFolder.getTypeID());
		final Collection<? extends ICockpitProjectData> allChildElements = dataManager.getChildren(parentFolder);
		for (ICockpitProjectData element: allChildElements) {
			if (element instanceof IReportTemplateFolder) {
				list.add((IReportTemplateFolder)element);
			}
		}
		return list;
	}

	@Override
	public IAttributeTypesProvider getFrameDataAttributeTypesProvider(final String frameDataTypeID) {
		return this.projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(frameDataTypeID);
	}

	@Override
	public List<EOCommitCountAndCommitInformation> getProjectHistory() {
		final List<EOCommitCountAndCommitInformation> history;
		// An empty history is returned only when the server lacks versioning and the project is
		// not offline. Offline, commit information is fetched even from a server without
		// versioning; with versioning it is always fetched.
		if (!this.projectAgent.getFrameServerProxy().supportsVersioning() && !this.projectAgent.getOfflineModeManager().isInOfflineMode()) {
			history = Collections.emptyList();
		}
		else {
			history = this.projectAgent.getCockpitController().getCommitInformations();
		}
		return history;
	}

	/**
	 * Returns null when the project manager has no agent for this server and project pair;
	 * otherwise each call wraps the agent in a new instance.
	 */
	public static IDocGeneratorProjectAgent getInstance(final String serverName, final String projectName) {
		final IFrameProjectAgent fpa = ProjectMgr.getProjectMgr().getProjectAgent(serverName, projectName);
		if (fpa != null) {
			return new DocGeneratorProjectAgent(fpa);
		}

		return null;
	}

	/**
	 * A name comes back only when exactly one server connection is configured; zero or several
	 * connections give null, so no single server is implied.
	 */
	public static String getUniqueServerName() {
		final Collection<ServerConnection> configuredServerConnections = ProjectMgr.getProjectMgr().getConfiguredServerConnections();
		if (configuredServerConnections.size() == 1) {
			return configuredServerConnections.iterator().next().getServerName();
		}
		return null;
	}

	@Override
	public OpenedPlan createOpenedPlan(final IPlan plan, final PlanDisplayParameters planDisplayParameters) {
		// Builds a new OpenedPlan tied to this project's agent on every call.
		final OpenedPlan openedPlan = new OpenedPlan(plan, planDisplayParameters, this.projectAgent);
		return openedPlan;
	}

}
