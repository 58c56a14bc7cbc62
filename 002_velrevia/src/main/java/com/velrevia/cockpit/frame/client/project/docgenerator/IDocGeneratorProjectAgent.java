/*
 * Gives the document generator one agent through which it reads a project: sections, plans, model
 * elements and stakeholders, most of them narrowed by a collection of AbstractFilter. It also
 * opens plans for viewing, walks report template folders, and looks up report types, output
 * template types, formats and generators by string ID. IDs connect these lookups: a report type ID
 * selects both the type and its generator, and an output template type ID selects the templates
 * offered in a folder.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.AbstractDataTypeWithFile;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateFolderRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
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
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

/**
 * A project as the document generator sees it: its data filtered for a report, its report templates and the report types, formats and generators.
 */
public interface IDocGeneratorProjectAgent {
	public ICockpitProject getProject();

	public AbstractDataTypeWithFile getFileDataType();

	public Locale getProjectLocale();

	public String getProjectUID();

	public IFMCAModule getModule(String moduleID);

	/**
	 * Folders here are returned as ISection objects, the same type that getRootSection and
	 * getChildSections return.
	 */
	public List<ISection> getAllFolders(Collection<AbstractFilter> filters);

	public List<IPlan> getAllPlans(Collection<AbstractFilter> filters);

	public ISection getRootSection();

	/**
	 * Lookups by UID, such as getPlan, getSection and getUniqueElement, take no filters, unlike
	 * the listing methods.
	 */
	public IPlan getPlan(String planUID);

	public List<IPlan> getAllPlans(ISection parentSection, Collection<AbstractFilter> filters);

	/**
	 * Has the same parameters as the two-argument getAllPlans; only the implementation separates
	 * the two results.
	 */
	public List<IPlan> getChildPlans(ISection parentSection, Collection<AbstractFilter> filters);

	public ISection getSection(String sectionUID);

	public List<ISection> getChildSections(ISection parentSection, Collection<AbstractFilter> filters);

	public boolean hasLicense(IClientFunctionLicenseType licenseType);

	public List<ISection> getParentsOfPlan(IPlan plan, Collection<AbstractFilter> filters);

	/**
	 * Returns a wildcard collection, so callers can read it but not add to it; getUEForSection and
	 * getUEForPlan return Collection<IUniqueElement> exactly.
	 */
	public Collection<? extends IUniqueElement> getAllUniqueElements(Collection<AbstractFilter> filters);

	public Collection<IUniqueElement> getUEForSection(ISection section, Collection<AbstractFilter> filters);

	public Collection<IUniqueElement> getUEForPlan(IPlan plan, Collection<AbstractFilter> filters);

	/**
	 * The only plan query here without filters; its keys and values are plain UID strings.
	 */
	public Map<String, String> getUnfilteredPlanElementUIDs2UEUIDForPlan(IPlan plan);

	public List<IPlan> getPlansForUniqueElement(IUniqueElement uniqueElement, Collection<AbstractFilter> filters);

	/**
	 * Overloaded for plans and sections, and both overloads apply the filters.
	 */
	public ISection getParent(IPlan plan, Collection<AbstractFilter> filters);

	public ISection getParent(ISection section, Collection<AbstractFilter> filters);

	public String getProjectName();

	/**
	 * Declares two checked exceptions, a launch failure from PlanAgentManager and denied write
	 * access, so every caller must handle both.
	 */
	public IPlanAgentExtension launchPlanAgent(IPlan plan, PlanDisplayParameters planDisplayParameters, IInternalPlanAgentControllerExtension internalPlanAgentControllerExtension, FactoryInput factoryInput, PlanAgentInputExtension inputExtension, IProgressDisplay pDisplay) throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException;

	/**
	 * Takes the same plan and display parameters as launchPlanAgent, but returns a collection of
	 * editor controller extensions and declares no checked exception.
	 */
	public Collection<IExternalPlanEditorControllerExtension> openProjector(IPlan plan, IWorkbenchPage page, PlanDisplayParameters planDisplayParameters);

	public String getProjectDescription();

	public IProjectAgent getProjectAgent();

	/**
	 * Roles and stakeholders come as wildcard collections; the two methods below look them up in
	 * each direction.
	 */
	public Collection<? extends IStakeholderRole> getRoles();

	public Collection<? extends IStakeholder> getStakeholders();

	public Collection<IStakeholderRole> getRolesOfStakeholder(IStakeholder stakeholder);

	public Collection<IStakeholder> getStakeholdersOfRole(IStakeholderRole role);

	public Collection<IUniqueElement> getRootElementsOfPlan(String planUID);

	public UniqueElementRelationshipProviderManager getUERelationshipProviderManager();

	public String getLanguageID();

	/**
	 * Each lookup by string ID feeds one part of report generation; what comes back for an unknown
	 * ID is left to the implementation.
	 */
	public IReportType getReportType(String reportTypeID);

	public IReportOutputTemplateType getReportOutputTemplateType(String reportOutputTemplateTypeID);

	public IReportOutputFormat getReportOutputFormat(String reportOutputFormatID);

	public Collection<IReportType> getPossibleReportTypes(IReportTemplate reportTemplate, boolean exact);

	/**
	 * Needs a folder as well as the type ID and locale, whereas getBuiltInOutputTemplates needs
	 * only the type ID and locale.
	 */
	public Collection<? extends IReportOutputTemplate> getAvailableOutputTemplates( String reportOutputTemplateTypeID, IReportTemplateFolder reportTemplateFolder, Locale locale);

	public IFrameDocGenerator getReportGeneratorForReportType(String reportTypeID);

	/**
	 * Takes the framedata IReportTemplate, written fully qualified because the docgenerator
	 * IReportTemplate with the same simple name is imported.
	 */
	public IReportTemplateFolderRW getFolder(com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate template);

	/**
	 * Works on the IReportTemplateFolderRW type, while getRootReportTemplateFolder and the child
	 * listings below use IReportTemplateFolder.
	 */
	public IReportTemplateFolderRW getParentFolder(IReportTemplateFolderRW folder);

	public Collection<? extends IReportTemplate> getBuiltInReportTemplates(Locale locale);

	public Collection<? extends IReportOutputTemplate> getBuiltInOutputTemplates(String reportOutputTemplateTypeID, Locale locale);

	public IStakeholder getStakeholderForCurrentUser();

	public IUniqueElement getUniqueElement(String uniqueElementUID);

	public IReportTemplateFolder getRootReportTemplateFolder();

	/**
	 * Returns the imported docgenerator IReportTemplate, not the framedata type that getFolder
	 * takes.
	 */
	public List<IReportTemplate> getChildReportTemplates(IReportTemplateFolder parentFolder);

	public List<IReportOutputTemplate> getChildReportOutputTemplates( IReportTemplateFolder parentFolder);

	public List<IReportTemplateFolder> getChildReportTemplateFolders(IReportTemplateFolder parentFolder);

	/**
	 * Attribute types are found by a frame data type ID string, not by an object.
	 */
	public IAttributeTypesProvider getFrameDataAttributeTypesProvider(String frameDataTypeID);

	/**
	 * Returned as a List, so the entries keep the order the implementation gives them.
	 */
	public List<EOCommitCountAndCommitInformation> getProjectHistory();

	/**
	 * Uses the same plan and display parameters as launchPlanAgent and openProjector, but declares
	 * no exceptions.
	 */
	public OpenedPlan createOpenedPlan(IPlan plan, PlanDisplayParameters planDisplayParameters);
}
