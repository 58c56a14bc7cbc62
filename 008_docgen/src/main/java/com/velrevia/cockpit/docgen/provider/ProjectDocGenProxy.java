/*
 * Adapts one cockpit project into the read-only model that document templates query. It answers
 * for the project's own attributes, folders, plans, model elements, stakeholders, roles and commit
 * history. Each query asks the project agent again and wraps the results in new section, plan,
 * unique element, stakeholder or role proxies, so calls never share cached objects. Every child
 * proxy gets the same agent, filters, graphics helper and locale as this one, so the whole tree
 * works from one consistent view of the project. History lookups match items by comparing the
 * entry's version string with each item's commit version.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IFolder;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.docgen.provider.interfaces.IPlan;
import com.velrevia.cockpit.docgen.provider.interfaces.IProject;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.interfaces.IStakeholder;
import com.velrevia.cockpit.docgen.provider.interfaces.IStakeholderRole;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.cockpit.docgen.provider.utils.PlanComparator;
import com.velrevia.cockpit.docgen.provider.utils.StakeholderComparator;
import com.velrevia.cockpit.docgen.provider.utils.StakeholderRoleComparator;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Document-generation view of a single ICockpitProject. All state is final and set in the
 * constructor, and every collection-returning method builds fresh lists. Callers may therefore
 * sort or filter a result in place without affecting later calls.
 */
@SuppressWarnings("null")
public class ProjectDocGenProxy extends AbstractCustomPropertiesAccessDocGenProxy implements IProject {

	/**
	 * Source of folders, plans, unique elements, stakeholders, roles and history; its inner agent
	 * also serves as the frame agent for label lookups.
	 */
	private final IDocGeneratorProjectAgent projectAgent;
	private final ICockpitProject project;
	/**
	 * Passed to the agent's folder, plan and unique-element queries and handed on to every child
	 * proxy; stakeholders and roles are fetched without them.
	 */
	private final Collection<AbstractFilter> filters;
	/**
	 * Used for localised type names and messages and passed to the superclass and every child
	 * proxy.
	 */
	private final Locale projectLocale;
	/**
	 * Only needed to build history entries.
	 */
	private final PresentationContext presentationContext;
	/**
	 * Handed to section, plan and unique-element proxies, but not to stakeholder or role proxies.
	 */
	private final IWorkbenchPage currentPage;

	public ProjectDocGenProxy(final ICockpitProject project, final IDocGeneratorProjectAgent projectAgent,
			final Collection<AbstractFilter> filters, final IGraphicsAndFilesHelper fileAttributeProvider,
			final Locale projectLocale, final PresentationContext presentationContext, final IWorkbenchPage currentPage) {
		// The cast requires that projectAgent.getProjectAgent() returns an IFrameProjectAgent;
		// getLabelForUID repeats the same cast.
		super(project, fileAttributeProvider, (IFrameProjectAgent) projectAgent.getProjectAgent(), projectLocale);

		this.project = project;
		this.projectAgent = projectAgent;
		this.filters = filters;
		this.projectLocale = projectLocale;
		this.presentationContext = presentationContext;
		this.currentPage = currentPage;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IAttributeOwner#getUniqueIdentifier()
	 */
	@Override
	public String getUniqueIdentifier() {
		// The raw UID is returned without encoding, unlike the name.
		return this.project.getUID();
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IAttributeOwner#getTypeID()
	 */
	@Override
	public String getTypeID() {
		// Fixed type key for the project; it differs from the data type key used in getTypeName.
		return "project"; //$NON-NLS-1$
	}

	@Override
	public String getTypeName() {
		// Looks up the registered "frame.project" data type and localises its display name with
		// the project locale; the cast requires that registration to be an
		// IFrameDataTypeDescription.
		return ((IFrameDataTypeDescription) FrameDataTypes.getDataType("frame.project")).getDisplayName(this.projectLocale); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		// Returns the same value as getName; both pass the project name through
		// HTMLEncoder.encode.
		return HTMLEncoder.encode(this.project.getName());
	}

	@Override
	public String getName() {
		return HTMLEncoder.encode(this.project.getName());
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getDescription()
	 */
	@Override
	public List<String> getDescription() {
		// The description is split into separate lines and each line is normalised and encoded, so
		// templates receive a list of lines instead of one string with embedded line breaks.
		final String description = this.project.getDescription();
		final List<String> descriptionList = StringUtil.splitTextLines(description);
		final List<String> resultAsList = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(descriptionList);
		return resultAsList;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getLogo()
	 */
	@Override
	public String getLogo() {
		// When the "logo" property has no value, the method returns a localised message text.
		// Callers get a String either way and cannot tell a file reference from the placeholder by
		// type.
		if (hasPropertyValue("logo")) { //$NON-NLS-1$
			return getFileProperty("logo"); //$NON-NLS-1$
		} else {
			return Messages.getString("ProjectDocGenProxy.NoLogo", this.projectLocale); //$NON-NLS-1$
		}
	}

	@Override
	public String getLanguage() {
		// Returned as the project stores it, without encoding.
		return this.project.getLanguage();
	}

	/**
	 * Returns every folder the filtered agent query yields, nested ones included, in the agent's
	 * order. The result is not sorted, and each call creates new SectionDocGenProxy instances.
	 */
	public IFolder[] getAllFolders() {
		// The copy gives a fixed size for the array and a stable iteration order.
		final List<ISection> folders = new ArrayList<ISection>(this.projectAgent.getAllFolders(this.filters));
		final SectionDocGenProxy[] result = new SectionDocGenProxy[folders.size()];
		int counter = 0;
		for (final ISection folder : folders) {
			final SectionDocGenProxy folderDescription = new SectionDocGenProxy(folder, this.projectAgent, this.filters, getGraphicsAndFilesHelper(),
					this.projectLocale, this.currentPage);

			result[counter] = folderDescription;
			counter++;
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getRootFolders()
	 */
	@Override
	public List<IFolder> getRootFolders() {
		// A folder counts as a root folder when getParent() is null. All folders are wrapped
		// first, so the cost grows with the total number of folders, not only the roots.
		final List<IFolder> rootFolders = new ArrayList<IFolder>();
		for (final IFolder folder : getAllFolders()) {
			if (folder.getParent() == null) {
				rootFolders.add(folder);
			}
		}
		return rootFolders;
	}

	public List<IFolder> getRootFoldersSortedBy(final String propertyID) {
		// getRootFolders returns a fresh list, so sorting it in place affects only this result.
		final List<IFolder> result = getRootFolders();
		AbstractAttributeOwnerDocGenProxy.sortList(result, propertyID);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#findFolder(java.lang.String)
	 */
	@Override
	public IFolder findFolder(final String sectionPath) {
		// The path is decoded before it is split, so an encoded separator or name in the argument
		// becomes literal text for matching.
		final String decodedSectionPath = HTMLEncoder.decode(sectionPath);

		// Example: "A/B" gives ["A", "B"]. A path consisting only of slashes gives an empty array,
		// because split drops trailing empty strings.
		final String[] pathElements = decodedSectionPath.trim().split("/"); //$NON-NLS-1$
		if (pathElements.length == 0) {
			return null;
		}

		// The walk starts at the root folders. At each level it takes the first folder whose name
		// equals the current element, then moves down into that folder's subfolders. With
		// duplicate names, the earlier folder in list order wins.
		boolean folderFoundOnLevel = true;
		int pathElementIndex = 0;
		List<? extends IFolder> foldersOnLevel = getRootFolders();
		IFolder foundFolder = null;
		// Trace for "A/B": A matches among the roots and the index becomes 1; B matches among A's
		// subfolders and the index becomes 2; the loop ends and B is returned. If B were missing,
		// the flag would be false and the result null.
		while (folderFoundOnLevel && (pathElementIndex < pathElements.length)) {
			folderFoundOnLevel = false;
			for (final IFolder folder : foldersOnLevel) {
				if (folder.getName().equals(pathElements[pathElementIndex])) {
					foundFolder = folder;
					folderFoundOnLevel = true;
					break;
				}
			}

			if (folderFoundOnLevel) {
				pathElementIndex++;
				foldersOnLevel = foundFolder.getSubFolders();
			}
		}
		if (folderFoundOnLevel) {
			return foundFolder;
		} else {
			return null;
		}
	}

	@Override
	public List<IFolder> getRootFoldersWithCategory(final String categoryID) {
		final List<IFolder> rootFolders = getRootFolders();
		// The inherited category filter keeps the root-folder order. Passing a null category is
		// how the default-category variants below select their folders.
		return filterByCategoryIDAsCustomPropertiesAccess(rootFolders, categoryID);
	}

	@Override
	public List<IFolder> getRootFoldersWithDefaultCategory() {
		return getRootFoldersWithCategory(null);
	}

	/**
	 * Filters by category first and then sorts the fresh list in place by the given property.
	 */
	public List<IFolder> getRootFoldersWithCategorySortedBy(final String categoyID, final String propertyID) {
		final List<IFolder> result = getRootFoldersWithCategory(categoyID);
		AbstractAttributeOwnerDocGenProxy.sortList(result, propertyID);
		return result;
	}

	public List<IFolder> getRootFoldersWithDefaultCategorySortedBy(final String propertyID) {
		final List<IFolder> result = getRootFoldersWithDefaultCategory();
		AbstractAttributeOwnerDocGenProxy.sortList(result, propertyID);
		return result;
	}

	/**
	 * Wraps the agent's single root section rather than the list of root folders.
	 */
	@Deprecated
	public SectionDocGenProxy getRootSection() {
		return new SectionDocGenProxy(this.projectAgent.getRootSection(), this.projectAgent, this.filters, getGraphicsAndFilesHelper(), this.projectLocale,
				this.currentPage);
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getRootPlans()
	 */
	@Override
	public List<? extends IPlan> getRootPlans() {
		// A plan is a root plan when getFolder() is null. Building from getAllPlans keeps the
		// PlanComparator order.
		final List<IPlan> rootPlans = new ArrayList<IPlan>();
		final List<? extends IPlan> allPlans = getAllPlans();
		for (final IPlan plan : allPlans) {
			if (plan.getFolder() == null) {
				rootPlans.add(plan);
			}
		}
		return rootPlans;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getAllPlans()
	 */
	@Override
	public List<? extends IPlan> getAllPlans() {
		// The agent's collection is copied, so Collections.sort works on a mutable list that this
		// method owns.
		final List<com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan> plans = new ArrayList<com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan>(
				this.projectAgent.getAllPlans(this.filters));

		// This comparator fixes the order that getRootPlans and the history lookups inherit.
		Collections.sort(plans, new PlanComparator());

		final List<PlanDocGenProxy> result = new ArrayList<PlanDocGenProxy>(plans.size());
		for (final com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan plan : plans) {
			final PlanDocGenProxy planDescription = new PlanDocGenProxy(plan, this.projectAgent, this.filters, getGraphicsAndFilesHelper(),
					this.projectLocale, this.currentPage);

			result.add(planDescription);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getAllPlansInDefinedOrder()
	 */
	@Override
	public List<? extends IPlan> getAllPlansInDefinedOrder() {
		// Root plans come first, then a depth-first walk over the folder tree. Example: root plan
		// P0, folder F with plan P1 and subfolder G with plan P2, then folder H with plan P3 gives
		// P0, P1, P2, P3.
		final List<IPlan> result = new ArrayList<IPlan>();

		result.addAll(getRootPlans());
		addPlansOfFolders(result, getRootFolders());

		return result;
	}

	/**
	 * Pre-order recursion: a folder's own plans are added before those of its subfolders, which
	 * are visited in list order.
	 */
	private static void addPlansOfFolders(final List<IPlan> result, final List<? extends IFolder> folders) {
		for (final IFolder folder : folders) {
			result.addAll(folder.getPlans());
			addPlansOfFolders(result, folder.getSubFolders());
		}
	}

	/**
	 * The category filter is applied after the root-plan selection, so only plans that pass both
	 * tests remain.
	 */
	public List<? extends IPlan> getRootPlansWithCategory(final String categoryID) {
		final List<? extends IPlan> rootPlans = getRootPlans();
		return filterByCategoryIDAsCustomPropertiesAccess(rootPlans, categoryID);
	}

	/**
	 * Same as getRootPlansWithCategory, but over every plan, including those inside folders.
	 */
	public List<? extends IPlan> getAllPlansWithCategory(final String categoryID) {
		final List<? extends IPlan> result = getAllPlans();
		return filterByCategoryIDAsCustomPropertiesAccess(result, categoryID);
	}

	public List<? extends IPlan> getRootPlansWithDefaultCategory() {
		return getRootPlansWithCategory(null);
	}

	public List<? extends IPlan> getAllPlansWithDefaultCategory() {
		return getAllPlansWithCategory(null);
	}

	/**
	 * @deprecated Use {@link #getAllModelElements()} instead.
	 */
	@Deprecated
	public IModelElement[] getAllUniqueElements() {
		// Array form of getAllModelElements, with the same elements in the same order.
		return getAllModelElements().toArray(new IModelElement[0]);
	}

	/**
	 * @deprecated Use {@link #getAllModelElements(String)} instead.
	 */
	@Deprecated
	public IModelElement[] getAllUniqueElements(final String typeID) {
		// Array form of the typed getAllModelElements overload.
		return getAllModelElements(typeID).toArray(new IModelElement[0]);
	}

	@Override
	public List<IModelElement> getAllModelElements() {
		// Fetches the unique elements with the filters and wraps them. It passes null as the type
		// ID where the typed overload passes its argument.
		final List<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>(this.projectAgent.getAllUniqueElements(this.filters));
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.projectLocale, this.currentPage);
	}

	@Override
	public List<IModelElement> getAllModelElements(final String typeID) {
		// The assert is active only when assertions are enabled; otherwise a null typeID goes on
		// to the transform call.
		assert typeID != null : "typeID must not be null"; //$NON-NLS-1$

		// The same filtered query as the untyped overload; the type restriction is delegated to
		// the transform by passing typeID.
		final List<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>(this.projectAgent.getAllUniqueElements(this.filters));
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, typeID, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.projectLocale, this.currentPage);
	}

	@Override
	public List<IModelElement> getAllModelElementsWithCategory(final String categoryID) {
		// Every element is wrapped first and then filtered by category, keeping the transform's
		// order.
		return filterByCategoryIDAsCustomPropertiesAccess(getAllModelElements(), categoryID);
	}

	@Override
	public List<IModelElement> getAllModelElementsWithCategory(final String categoryID, final String typeID) {
		// The type selection happens in getAllModelElements(typeID), before the category filter
		// runs.
		return filterByCategoryIDAsCustomPropertiesAccess(getAllModelElements(typeID), categoryID);
	}

	@Override
	public List<IModelElement> getAllModelElementsWithDefaultCategory() {
		// Passing a null category selects the elements in the default category.
		return filterByCategoryIDAsCustomPropertiesAccess(getAllModelElements(), null);
	}

	@Override
	public List<IModelElement> getAllModelElementsWithDefaultCategory(final String typeID) {
		return filterByCategoryIDAsCustomPropertiesAccess(getAllModelElements(typeID), null);
	}

	/**
	 * Keeps input order. Every element must be a UniqueElementDocGenProxy, or the cast throws
	 * ClassCastException. A typeID that matches nothing gives an empty collection.
	 */
	@Override
	public Collection<IModelElement> filterModelElementsOfType(final Collection<IModelElement> modelElements, final String typeID) {
		final Collection<IModelElement> filteredUniqueElements = new ArrayList<IModelElement>(modelElements.size());
		for (final IModelElement uniqueElementProxy : modelElements) {
			if (((UniqueElementDocGenProxy) uniqueElementProxy).getElementTypeID().equals(typeID)) {
				filteredUniqueElements.add(uniqueElementProxy);
			}
		}
		return filteredUniqueElements;
	}

	/**
	 * Returns all first unique elements of the causality relationship.
	 *
	 * @return returns all first unique elements of the causality relationship.
	 */
	@Override
	public List<IModelElement> getRootModelElementsOfCausalityRelationship() {
		// Reads the first elements from the causality relationship provider instead of the agent's
		// filtered element query. The filters are still handed to the transform and the proxies it
		// creates.
		final List<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>(this.projectAgent.getUERelationshipProviderManager()
				.getCausalityRelationshipProvider().getFirstUniqueElements_byACu());
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.projectLocale, this.currentPage);
	}

	/**
	 * Returns all last unique elements of the causality relationship.
	 *
	 * @return returns all last unique elements of the causality relationship.
	 */
	@Override
	public List<IModelElement> getLeafModelElementsOfCausalityRelationship() {
		// Same as the root variant, but reads the last elements of the causality relationship.
		final List<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>(this.projectAgent.getUERelationshipProviderManager()
				.getCausalityRelationshipProvider().getLastUniqueElements());
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.projectLocale, this.currentPage);
	}

	/**
	 * Returns all first unique elements of the containment relationship.
	 *
	 * @return returns all first unique elements of the containment relationship.
	 */
	@Override
	public List<IModelElement> getRootModelElementsOfContainmentRelationship() {
		// Same pattern as the causality roots, but uses the containment relationship provider.
		final List<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>(this.projectAgent.getUERelationshipProviderManager()
				.getContainmentRelationshipProvider().getFirstUniqueElements_byACu());
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.projectLocale, this.currentPage);
	}

	/**
	 * Returns all last unique elements of the containment relationship.
	 *
	 * @return returns all last unique elements of the containment relationship.
	 */
	@Override
	public List<IModelElement> getLeafModelElementsOfContainmentRelationship() {
		// Last elements of the containment relationship, wrapped like the other relationship
		// queries.
		final List<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>(this.projectAgent.getUERelationshipProviderManager()
				.getContainmentRelationshipProvider().getLastUniqueElements());
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.projectLocale, this.currentPage);
	}

	@Override
	public List<? extends IStakeholder> getAllStakeholders() {

		// Stakeholders are fetched without the filters, copied and sorted with
		// StakeholderComparator. That order is what the category and history variants return.
		final List<com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder> stakeholders = new ArrayList<com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder>(
				this.projectAgent.getStakeholders());

		Collections.sort(stakeholders, new StakeholderComparator());

		final List<StakeholderDocGenProxy> result = new ArrayList<StakeholderDocGenProxy>(stakeholders.size());
		for (final com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder stakeholder : stakeholders) {
			// The stakeholder proxy takes the graphics helper before the filters, which is the
			// reverse of the section and plan proxies, and it gets no workbench page.
			final StakeholderDocGenProxy stakeholderProxy = new StakeholderDocGenProxy(stakeholder, this.projectAgent, getGraphicsAndFilesHelper(),
					this.filters, this.projectLocale);
			result.add(stakeholderProxy);
		}

		return result;
	}

	@Override
	public List<? extends IStakeholder> getAllStakeholdersWithCategory(final String categoryID) {
		final List<? extends IStakeholder> stakeholders = getAllStakeholders();
		return filterByCategoryIDAsCustomPropertiesAccess(stakeholders, categoryID);
	}

	@Override
	public List<? extends IStakeholder> getAllStakeholdersWithDefaultCategory() {
		// A null category selects the default category.
		return getAllStakeholdersWithCategory(null);
	}

	@Override
	public StakeholderDocGenProxy getStakeholderForCurrentUser() {
		// The agent may have no stakeholder for the current user; in that case the method returns
		// null instead of a proxy.
		final com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder stakeholder = this.projectAgent
				.getStakeholderForCurrentUser();
		StakeholderDocGenProxy stakeholderProxy = null;

		if (stakeholder != null) {
			stakeholderProxy = new StakeholderDocGenProxy(stakeholder, this.projectAgent, getGraphicsAndFilesHelper(), this.filters, this.projectLocale);
		}

		return stakeholderProxy;
	}

	@Override
	public List<? extends IStakeholderRole> getAllStakeholderRoles() {

		final List<com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole> stakeholderRoles = new ArrayList<com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole>(
				this.projectAgent.getRoles());

		// Sorted with StakeholderRoleComparator; getStakeholderRole below scans the unsorted agent
		// order instead.
		Collections.sort(stakeholderRoles, new StakeholderRoleComparator());

		final List<StakeholderRoleDocGenProxy> result = new ArrayList<StakeholderRoleDocGenProxy>(stakeholderRoles.size());
		for (final com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole stakeholderRole : stakeholderRoles) {
			final StakeholderRoleDocGenProxy stakeholderRoleProxy = new StakeholderRoleDocGenProxy(stakeholderRole, this.projectAgent, getGraphicsAndFilesHelper(),
					this.filters, this.projectLocale);
			result.add(stakeholderRoleProxy);
		}

		return result;
	}

	@Override
	public List<? extends IStakeholderRole> getAllStakeholderRolesWithCategory(final String categoryID) {
		final List<? extends IStakeholderRole> result = getAllStakeholderRoles();
		// The sorted roles are filtered by category, keeping the comparator order.
		return filterByCategoryIDAsCustomPropertiesAccess(result, categoryID);
	}

	@Override
	public List<? extends IStakeholderRole> getAllStakeholderRolesWithDefaultCategory() {
		return getAllStakeholderRolesWithCategory(null);
	}

	/**
	 * @param roleName
	 *        name of the stakeholder role
	 * @return IStakeholderRole or null if there isn't such a role
	 */
	@Override
	public IStakeholderRole getStakeholderRole(final String roleName) {
		// Linear scan in the agent's order that returns the first role whose name exactly equals
		// roleName. A null roleName never matches, so the result is null.
		final List<com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole> stakeholderRoles = new ArrayList<com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole>(
				this.projectAgent.getRoles());

		for (final com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole stakeholderRole : stakeholderRoles) {
			if (stakeholderRole.getName().equals(roleName)) {

				final StakeholderRoleDocGenProxy stakeholderRoleProxy = new StakeholderRoleDocGenProxy(stakeholderRole, this.projectAgent,
						getGraphicsAndFilesHelper(), this.filters, this.projectLocale);
				return stakeholderRoleProxy;
			}
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getProjectHistoryEntries()
	 */
	@Override
	public List<? extends IHistoryEntry> getProjectHistoryEntries() {
		// Creates one HistoryEntry per commit record, in the agent's order, each with the project
		// locale and presentation context.
		final List<EOCommitCountAndCommitInformation> commitInformations = this.projectAgent.getProjectHistory();
		final List<IHistoryEntry> historyEntries = new ArrayList<IHistoryEntry>(commitInformations.size());

		for (final EOCommitCountAndCommitInformation commitInformation : commitInformations) {
			historyEntries.add(new HistoryEntry(commitInformation, this.projectLocale, this.presentationContext));
		}

		return historyEntries;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getAllPlansForHistoryItem(com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry)
	 */
	@Override
	public List<IPlan> getAllPlansForHistoryItem(final IHistoryEntry historyEntry) {
		// A history entry with a null version yields an empty list. Otherwise, every plan is
		// rebuilt and compared by string equality of commit versions, in PlanComparator order.
		final List<IPlan> plansForHistoryItem = new ArrayList<IPlan>();
		final String commitVersion = historyEntry.getVersion();
		if (commitVersion != null) {
			final List<? extends IPlan> plans = getAllPlans();
			for (final IPlan plan : plans) {
				if (commitVersion.equals(plan.getCommitVersion())) {
					plansForHistoryItem.add(plan);
				}
			}
		}
		return plansForHistoryItem;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getAllFoldersForHistoryItem(com.velrevia.cockpit.docgen.provider. interfaces.IHistoryEntry)
	 */
	@Override
	public List<IFolder> getAllFoldersForHistoryItem(final IHistoryEntry historyEntry) {
		// Walks each root folder's subtree in pre-order and collects the folders whose commit
		// version equals the entry's; a null version yields an empty list.
		final List<IFolder> foldersForHistoryItem = new ArrayList<IFolder>();
		final String commitVersion = historyEntry.getVersion();
		if (commitVersion != null) {
			final List<IFolder> rootFolders = getRootFolders();
			for (final IFolder rootFolder : rootFolders) {
				foldersForHistoryItem.addAll(retrieveFoldersWithVersion(rootFolder, commitVersion));
			}
		}
		return foldersForHistoryItem;
	}

	/**
	 * The root is tested first. Its subfolders are searched whether or not it matched, so a
	 * matching folder under a non-matching parent is still found.
	 */
	private List<IFolder> retrieveFoldersWithVersion(final IFolder root, final String version) {
		final List<IFolder> foldersForVersion = new ArrayList<IFolder>();
		if (version.equals(root.getCommitVersion())) {
			foldersForVersion.add(root);
		}
		for (final IFolder subFolder : root.getSubFolders()) {
			foldersForVersion.addAll(retrieveFoldersWithVersion(subFolder, version));
		}

		return foldersForVersion;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getAllModelElementsForHistoryItem(com.velrevia.cockpit.docgen.provider .interfaces.IHistoryEntry)
	 */
	@Override
	public List<IModelElement> getAllModelElementsForHistoryItem(final IHistoryEntry historyEntry) {
		// All model elements, unrestricted by type, are compared with the entry's version; a null
		// version yields an empty list.
		final List<IModelElement> modelElementsForHistoryItem = new ArrayList<IModelElement>();
		final String commitVersion = historyEntry.getVersion();
		if (commitVersion != null) {
			final List<IModelElement> modelElements = getAllModelElements();
			for (final IModelElement modelElement : modelElements) {
				if (commitVersion.equals(modelElement.getCommitVersion())) {
					modelElementsForHistoryItem.add(modelElement);
				}
			}
		}
		return modelElementsForHistoryItem;
	}

	/**
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getCommitVersion()
	 */
	@Override
	public String getCommitVersion() {
		// The project's own version is derived from its commit count by the HistoryEntry helper,
		// not read as an attribute.
		final int commitCount = this.project.getCommitCount();
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}

	/**
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getAllStakeholdersForHistoryItem(com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry)
	 */
	@Override
	public List<IStakeholder> getAllStakeholdersForHistoryItem(final IHistoryEntry historyEntry) {
		// Same version match as for plans, applied to the sorted stakeholder list.
		final List<IStakeholder> stakeholdersForHistoryItem = new ArrayList<IStakeholder>();
		final String commitVersion = historyEntry.getVersion();
		if (commitVersion != null) {
			final List<? extends IStakeholder> stakeholders = getAllStakeholders();
			for (final IStakeholder stakeholder : stakeholders) {
				if (commitVersion.equals(stakeholder.getCommitVersion())) {
					stakeholdersForHistoryItem.add(stakeholder);
				}
			}
		}
		return stakeholdersForHistoryItem;
	}

	/**
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getAllStakeholderRolesForHistoryItem(com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry)
	 */
	@Override
	public List<IStakeholderRole> getAllStakeholderRolesForHistoryItem(final IHistoryEntry historyEntry) {
		// Same version match, applied to the sorted stakeholder roles.
		final List<IStakeholderRole> stakeholderRolesForHistoryItem = new ArrayList<IStakeholderRole>();
		final String commitVersion = historyEntry.getVersion();
		if (commitVersion != null) {
			final List<? extends IStakeholderRole> stakeholderRoles = getAllStakeholderRoles();
			for (final IStakeholderRole stakeholderRole : stakeholderRoles) {
				if (commitVersion.equals(stakeholderRole.getCommitVersion())) {
					stakeholderRolesForHistoryItem.add(stakeholderRole);
				}
			}
		}
		return stakeholderRolesForHistoryItem;
	}

	/**
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getDateOfLastModification()
	 */
	@Override
	public String getDateOfLastModification() {
		// Returns "-" when the project has no last-edit-date attribute or no type for it.
		final String lastModDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		return lastModDateHTML;
	}

	@Override
	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		// The raw timestamp is read through the property key "lastEditDate", not through the
		// attribute ID constant used by the formatted variant.
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("lastEditDate"); //$NON-NLS-1$
	}

	/**
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getLastModifier()
	 */
	@Override
	public String getLastModifier() {
		// Formatted and encoded like the other audit attributes; returns "-" when the attribute is
		// absent.
		final String lastModifierHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		return lastModifierHTML;
	}

	/**
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getCreationDate()
	 */
	@Override
	public String getCreationDate() {
		// Formatted creation date, or "-" when the attribute or its type is missing.
		final String creationDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		return creationDateHTML;
	}

	@Override
	public Long getCreationDate_MilliSecondsSince_01_01_1970() {
		// Raw creation timestamp read through the "creationDate" property key.
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("creationDate"); //$NON-NLS-1$
	}

	/**
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IProject#getCreator()
	 */
	@Override
	public String getCreator() {
		// Creator text, or "-" when it cannot be resolved.
		final String creatorHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATOR);
		return creatorHTML;
	}

	/**
	 * Both the attribute and its type must exist; otherwise the placeholder "-" is returned
	 * unencoded. The value is formatted by the attribute's data type as one line, using its value
	 * range and the project locale, and then encoded.
	 */
	private String getHTMLEncodeSingleLineAttributeValue(final IAttributeTypeID attrType) {
		String htmlString = "-"; //$NON-NLS-1$
		final IAttribute attribute = this.project.getAttribute(attrType);
		if (attribute != null) {
			final IAttributeType attributeType = this.project.getAttributeType(attrType);
			if (attributeType != null) {
				htmlString = HTMLEncoder.encode(attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(),
						attributeType.getValueRange(), null, this.projectLocale));

			}
		}
		return htmlString;
	}

	@Override
	public String getModificationCount() {
		// Converts the project's modification count to decimal text.
		return String.valueOf(this.project.getModificationCount());
	}

	@Override
	public String getLabelForUID(final String uid) {
		// Asks each data manager in turn. A manager is skipped when it has no data for the UID or
		// throws UnsupportedOperationException. The first manager that returns data supplies the
		// label and ends the loop, even if its label provider returns null. If no manager has the
		// UID, the result is null.
		String label = null;
		final IFrameProjectAgent frameProjectAgent = (IFrameProjectAgent) this.projectAgent.getProjectAgent();
		final Collection<? extends IFrameDataManager> dataManagers = frameProjectAgent.getDataManagers();
		for (final IFrameDataManager dm : dataManagers) {
			try {
				final ICockpitProjectData cockpitProjectData = dm.getCockpitProjectData(uid);
				if (cockpitProjectData == null) {
					continue;
				}

				final IDataLabelProvider dataLabelProvider = dm.getDataLabelProvider();
				label = dataLabelProvider.getText(cockpitProjectData);
			} catch (final UnsupportedOperationException e) {
				// An UnsupportedOperationException from the data lookup, from getDataLabelProvider
				// or from getText makes the loop move on to the next manager.
				continue;
			}
			break;
		}
		return label;
	}

	@Override
	public IRecord toRecord(final Set<String> keyWhiteList) {
		// Extends the inherited record. A null whitelist means every key is included; otherwise
		// only listed keys are added. The description is stored as its list of encoded lines.
		final IRecord record = super.toRecord(keyWhiteList);

		if (keyWhiteList == null || keyWhiteList.contains("name")) { //$NON-NLS-1$
			record.set("name", getName()); //$NON-NLS-1$
		}
		if (keyWhiteList == null || keyWhiteList.contains("description")) { //$NON-NLS-1$
			record.set("description", getDescription()); //$NON-NLS-1$
		}

		return record;
	}
}
