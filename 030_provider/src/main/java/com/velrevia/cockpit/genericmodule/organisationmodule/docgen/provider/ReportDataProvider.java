/*
 * Serves organisation data (resource folders, resources, resource notes, capability folders,
 * capabilities, capability notes and quantified capabilities) to document generation by handing
 * every query to a generic report data provider set up for "organisationmodule". Each returned
 * generic proxy is wrapped in the matching typed proxy. Each list query passes its object type as
 * a string and gets its sort order from one of three places: an explicit property string, an int
 * criterion translated by getAttributeIDForSortingCriterion, or a fixed default. The generic list
 * then goes through one of the static transform helpers. setup must run before any query, because
 * only setup creates the delegate the queries use.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces.IOrganisationDataProvider;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The class keeps no report data itself. Every list and proxy it returns is built new on each call
 * from what the delegate returns, so two identical calls give two distinct lists holding distinct
 * wrapper objects around the delegate's proxies.
 */
public class ReportDataProvider implements IOrganisationDataProvider, IProjectRelatedReportProvider, IModuleReportDataProvider {

	/**
	 * Does all the lookup, filtering and sorting for this class. It stays null until setup assigns
	 * it, so a query made before setup throws NullPointerException at its first use. Its type has
	 * the same simple name as this class, which is why it is written fully qualified instead of
	 * imported.
	 */
	private com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider genericReportDataProvider;
	private Collection<AbstractFilter> filters;
	
	
	/**
	 * Builds a new delegate on each call, so calling setup again replaces the earlier delegate and
	 * the context it was given. The module id is handed to the delegate before the report context;
	 * keep that order when changing this method, since the delegate receives its module name first
	 * and its context second.
	 */
	public void setup(IProjectRelatedReportContext reportContext) {
		genericReportDataProvider = new com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider();
		// Names the module whose data the delegate serves. Every object type string passed by the
		// queries below, from "resourceFolder" to "quantifiedCapability", is asked of the delegate
		// under this one module id.
		genericReportDataProvider.setInitializationData("organisationmodule");
		genericReportDataProvider.setup(reportContext);
	}
	
	/**
	 * Gets a generic proxy from the delegate and rewraps it according to its object type string,
	 * so callers get the organisation-specific proxy class instead of the generic one. Example: an
	 * exportable item whose proxy reports the object type "capability" comes back as a
	 * CapabilityDocGenProxy wrapping that same generic proxy.
	 */
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {

		// The cast requires the delegate to return a GenericModuleDataDocGenProxy; any other
		// implementation of IModuleDataDocGenProxy would throw ClassCastException here. A null
		// result, or a null object type, throws NullPointerException at the first
		// getObjectType().equals call below.
		GenericModuleDataDocGenProxy genericDocGenProxy = (GenericModuleDataDocGenProxy) genericReportDataProvider.getDocGenProxy(exportableItem);
		
		// The seven strings compared here are the same object type strings the list queries pass
		// to the delegate. An object type added to the module needs a branch here as well as its
		// own transform helper; otherwise its proxies reach the else branch below.
		if (genericDocGenProxy.getObjectType().equals("resourceFolder")) {
			return new ResourceFolderDocGenProxy(genericDocGenProxy);
		} else if (genericDocGenProxy.getObjectType().equals("resource")) {
			return new ResourceDocGenProxy(genericDocGenProxy);
		} else if (genericDocGenProxy.getObjectType().equals("resourceNote")) {
			return new ResourceNoteDocGenProxy(genericDocGenProxy);
		} else if (genericDocGenProxy.getObjectType().equals("capabilityFolder")) {
			return new CapabilityFolderDocGenProxy(genericDocGenProxy);
		} else if (genericDocGenProxy.getObjectType().equals("capability")) {
			return new CapabilityDocGenProxy(genericDocGenProxy);
		} else if (genericDocGenProxy.getObjectType().equals("capabilityNote")) {
			return new CapabilityNoteDocGenProxy(genericDocGenProxy);
		} else if (genericDocGenProxy.getObjectType().equals("quantifiedCapability")) {
			return new QuantifiedCapabilityDocGenProxy(genericDocGenProxy);
		} else {
			// When assertions are enabled with -ea, an unrecognised object type stops here with
			// AssertionError. When they are disabled, which is the JVM default, the next line
			// returns the generic proxy unwrapped, so callers cannot rely on always receiving one
			// of the seven typed classes.
			assert(false):"Unknown object type"; //$NON-NLS-1$
			return genericDocGenProxy;
		}
	}

	/**
	 * Answers straight from the delegate with no extra type check, so this provider claims exactly
	 * the items the delegate claims. getDocGenProxy relies on the same delegate for those items.
	 */
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		return genericReportDataProvider.isResponsibleFor(exportableItem);
	}

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_RESOURCEFOLDER_BY_NAME = 1;

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_RESOURCE_BY_ID = 2;

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_RESOURCE_BY_NAME = 3;

	/**
	 * Sorting criterion.
	 * The order is first by id and within the same id by name.
	 */
	public static final int SORT_RESOURCE_BY_IDANDNAME = 4;

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_RESOURCENOTE_BY_NOTETYPE = 5;

	/**
	 * Sorting criterion.
	 * Sorts by the name of the note type.
	 */
	public static final int SORT_RESOURCENOTE_BY_OBJECTTYPENAME = 6;

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_CAPABILITYFOLDER_BY_NAME = 7;

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_CAPABILITY_BY_ID = 8;

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_CAPABILITY_BY_NAME = 9;

	/**
	 * Sorting criterion.
	 * The order is first by id and within the same id by name.
	 */
	public static final int SORT_CAPABILITY_BY_IDANDNAME = 10;

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_CAPABILITYNOTE_BY_NOTETYPE = 11;

	/**
	 * Sorting criterion.
	 * Sorts by the name of the note type.
	 */
	public static final int SORT_CAPABILITYNOTE_BY_OBJECTTYPENAME = 12;

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_QUANTIFIEDCAPABILITY_BY_ID = 13;

	/**
	 * Sorting criterion.
	 */
	public static final int SORT_QUANTIFIEDCAPABILITY_BY_NAME = 14;

	/**
	 * Sorting criterion.
	 * The order is first by id and within the same id by name.
	 */
	public static final int SORT_QUANTIFIEDCAPABILITY_BY_IDANDNAME = 15;

	/**
	 * These getters return the static sort constants through the interface. Code that holds only
	 * an interface reference can read them and pass them back into the int overloads below. The
	 * values are fixed, so a getter always returns the same number as the matching constant, for
	 * example 1 for getSORT_RESOURCEFOLDER_BY_NAME.
	 */
	@Override
	public int getSORT_RESOURCEFOLDER_BY_NAME() {
		return SORT_RESOURCEFOLDER_BY_NAME;
	}

	@Override
	public int getSORT_RESOURCE_BY_ID() {
		return SORT_RESOURCE_BY_ID;
	}

	@Override
	public int getSORT_RESOURCE_BY_NAME() {
		return SORT_RESOURCE_BY_NAME;
	}

	@Override
	public int getSORT_RESOURCE_BY_IDANDNAME() {
		return SORT_RESOURCE_BY_IDANDNAME;
	}

	@Override
	public int getSORT_RESOURCENOTE_BY_NOTETYPE() {
		return SORT_RESOURCENOTE_BY_NOTETYPE;
	}

	@Override
	public int getSORT_RESOURCENOTE_BY_OBJECTTYPENAME() {
		return SORT_RESOURCENOTE_BY_OBJECTTYPENAME;
	}

	@Override
	public int getSORT_CAPABILITYFOLDER_BY_NAME() {
		return SORT_CAPABILITYFOLDER_BY_NAME;
	}

	@Override
	public int getSORT_CAPABILITY_BY_ID() {
		return SORT_CAPABILITY_BY_ID;
	}

	@Override
	public int getSORT_CAPABILITY_BY_NAME() {
		return SORT_CAPABILITY_BY_NAME;
	}

	@Override
	public int getSORT_CAPABILITY_BY_IDANDNAME() {
		return SORT_CAPABILITY_BY_IDANDNAME;
	}

	@Override
	public int getSORT_CAPABILITYNOTE_BY_NOTETYPE() {
		return SORT_CAPABILITYNOTE_BY_NOTETYPE;
	}

	@Override
	public int getSORT_CAPABILITYNOTE_BY_OBJECTTYPENAME() {
		return SORT_CAPABILITYNOTE_BY_OBJECTTYPENAME;
	}

	/**
	 * The quantified capability constants 13, 14 and 15 map to "id", "name" and "id-name". These
	 * are the same attribute ids as the resource and capability constants, so they can be swapped
	 * between those types without changing the resulting order.
	 */
	@Override
	public int getSORT_QUANTIFIEDCAPABILITY_BY_ID() {
		return SORT_QUANTIFIEDCAPABILITY_BY_ID;
	}

	@Override
	public int getSORT_QUANTIFIEDCAPABILITY_BY_NAME() {
		return SORT_QUANTIFIEDCAPABILITY_BY_NAME;
	}

	@Override
	public int getSORT_QUANTIFIEDCAPABILITY_BY_IDANDNAME() {
		return SORT_QUANTIFIEDCAPABILITY_BY_IDANDNAME;
	}

	/**
	 * Folder lists with no sort argument sort by "name". Resource, capability and quantified
	 * capability lists default to "id-name", and notes have no argument-free overload at all, so
	 * every note query needs a criterion or property.
	 */
	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFolders() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("resourceFolder", "name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformResourceFolderList(genericItems);
	}

	/**
	 * The int overloads translate the criterion before calling the delegate, so an out-of-range
	 * value throws ReportDataProviderException and nothing is fetched. The criterion is not
	 * matched to the object type: passing SORT_CAPABILITY_BY_NAME (9) here yields "name", exactly
	 * like SORT_RESOURCEFOLDER_BY_NAME (1).
	 */
	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFolders(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("resourceFolder", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceFolderList(genericItems);
	}

	/**
	 * The string overloads pass the property to the delegate unchanged, with no check against the
	 * attribute ids that getAttributeIDForSortingCriterion produces. Any checking of an unknown
	 * property is up to the delegate.
	 */
	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFolders(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("resourceFolder", sortingProperty); //$NON-NLS-1$
		return transformResourceFolderList(genericItems);
	}

	/**
	 * Restricts the folders to one category id and keeps the folder default of "name". The
	 * category id is forwarded as given, with no null or empty check in this class.
	 */
	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFoldersWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("resourceFolder", categoryID, "name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformResourceFolderList(genericItemsWithCategory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("resourceFolder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithCategory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("resourceFolder", categoryID, sortingProperty); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithCategory);
	}

	/**
	 * Unlike the category variants, these take no category id and leave the choice of category to
	 * the delegate. Otherwise they match the plain queries, including the "name" default for
	 * folders.
	 */
	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFoldersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("resourceFolder", "name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformResourceFolderList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("resourceFolder", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("resourceFolder", sortingProperty); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithDefaultCategory);
	}

	/**
	 * Root queries without a sort argument call the delegate overload that takes only the type.
	 * Unlike getAllResourceFolders(), no "name" property is passed, so the order here is whatever
	 * the delegate uses when given none.
	 */
	@Override
	public List<ResourceFolderDocGenProxy> getAllRootResourceFolders() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("resourceFolder"); //$NON-NLS-1$
		return transformResourceFolderList(genericItems);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllRootResourceFolders(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("resourceFolder", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceFolderList(genericItems);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllRootResourceFolders(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("resourceFolder", sortingProperty); //$NON-NLS-1$
		return transformResourceFolderList(genericItems);
	}

	/**
	 * Combines the root restriction with a category id. As with getAllRootResourceFolders(), the
	 * argument-free form passes no sort property, so the delegate's own ordering applies.
	 */
	@Override
	public List<ResourceFolderDocGenProxy> getAllRootResourceFoldersWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("resourceFolder", categoryID); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithCateory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllRootResourceFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("resourceFolder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithCateory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllRootResourceFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("resourceFolder", categoryID, sortingProperty); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithCateory);
	}

	/**
	 * Root folders in the delegate's default category. The argument-free form again passes no sort
	 * property, unlike the non-root getAllResourceFoldersWithDefaultCategory().
	 */
	@Override
	public List<ResourceFolderDocGenProxy> getAllRootResourceFoldersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("resourceFolder"); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllRootResourceFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("resourceFolder", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getAllRootResourceFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("resourceFolder", sortingProperty); //$NON-NLS-1$
		return transformResourceFolderList(genericItemsWithDefaultCateory);
	}

	/**
	 * Returns the folders tied to one history entry. The entry is forwarded as given and no sort
	 * property is passed, so the delegate alone decides the order of the result.
	 */
	@Override
	public List<ResourceFolderDocGenProxy> getAllResourceFoldersForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("resourceFolder", historyItem); //$NON-NLS-1$
		return transformResourceFolderList(genericItems);
	}

	/**
	 * Resources default to "id-name", the attribute SORT_RESOURCE_BY_IDANDNAME (4) maps to. Per
	 * that constant's own comment, the order is by id first and by name within equal ids.
	 */
	@Override
	public List<ResourceDocGenProxy> getAllResources() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("resource", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformResourceList(genericItems);
	}

	/**
	 * Example: getAllResources(SORT_RESOURCE_BY_ID), which is 2, asks the delegate for "resource"
	 * sorted by "id". getAllResources(3) sorts by "name", and getAllResources(0) throws before any
	 * lookup.
	 */
	@Override
	public List<ResourceDocGenProxy> getAllResources(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("resource", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	@Override
	public List<ResourceDocGenProxy> getAllResources(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("resource", sortingProperty); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	/**
	 * The category filter keeps the resource default of "id-name" when no sort argument is given,
	 * just as getAllResources() does.
	 */
	@Override
	public List<ResourceDocGenProxy> getAllResourcesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("resource", categoryID, "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformResourceList(genericItemsWithCategory);
	}

	@Override
	public List<ResourceDocGenProxy> getAllResourcesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("resource", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceList(genericItemsWithCategory);
	}

	@Override
	public List<ResourceDocGenProxy> getAllResourcesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("resource", categoryID, sortingProperty); //$NON-NLS-1$
		return transformResourceList(genericItemsWithCategory);
	}

	/**
	 * The default-category form of the resource query, again sorted by "id-name" when called
	 * without arguments.
	 */
	@Override
	public List<ResourceDocGenProxy> getAllResourcesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("resource", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformResourceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ResourceDocGenProxy> getAllResourcesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("resource", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ResourceDocGenProxy> getAllResourcesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("resource", sortingProperty); //$NON-NLS-1$
		return transformResourceList(genericItemsWithDefaultCategory);
	}

	/**
	 * Unlike getAllResources(), this argument-free root query sends no sort property, so the two
	 * can return the same resources in different orders.
	 */
	@Override
	public List<ResourceDocGenProxy> getAllRootResources() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("resource"); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	@Override
	public List<ResourceDocGenProxy> getAllRootResources(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("resource", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	@Override
	public List<ResourceDocGenProxy> getAllRootResources(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("resource", sortingProperty); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	/**
	 * Root resources in one category, with the delegate's own ordering when no sort argument is
	 * given.
	 */
	@Override
	public List<ResourceDocGenProxy> getAllRootResourcesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("resource", categoryID); //$NON-NLS-1$
		return transformResourceList(genericItemsWithCateory);
	}

	@Override
	public List<ResourceDocGenProxy> getAllRootResourcesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("resource", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceList(genericItemsWithCateory);
	}

	@Override
	public List<ResourceDocGenProxy> getAllRootResourcesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("resource", categoryID, sortingProperty); //$NON-NLS-1$
		return transformResourceList(genericItemsWithCateory);
	}

	@Override
	public List<ResourceDocGenProxy> getAllRootResourcesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("resource"); //$NON-NLS-1$
		return transformResourceList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ResourceDocGenProxy> getAllRootResourcesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("resource", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ResourceDocGenProxy> getAllRootResourcesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("resource", sortingProperty); //$NON-NLS-1$
		return transformResourceList(genericItemsWithDefaultCateory);
	}

	/**
	 * Answers a yes/no question without building any proxies. The delegate call takes the model
	 * element UID first and the type second, the reverse of the argument order in the other
	 * delegate calls.
	 */
	@Override
	public boolean hasResourcesForModelElement(String modelElementUID) {
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "resource"); //$NON-NLS-1$
	}

	/**
	 * Lists the resources linked to the given model element. Without a sort argument the order is
	 * "id-name", like the other resource defaults.
	 */
	@Override
	public List<ResourceDocGenProxy> getAllResourcesForModelElement(String modelElementUID) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "resource", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformResourceList(genericItems);
	}

	@Override
	public List<ResourceDocGenProxy> getAllResourcesForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "resource", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	@Override
	public List<ResourceDocGenProxy> getAllResourcesForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "resource", sortingProperty); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	/**
	 * The counterpart of the model-element queries: resources linked to no model element at all,
	 * with the same "id-name" default and the same three overload forms.
	 */
	@Override
	public List<ResourceDocGenProxy> getAllResourcesNotLinkedToAnyModelElement() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("resource", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformResourceList(genericItems);
	}

	@Override
	public List<ResourceDocGenProxy> getAllResourcesNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("resource", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	@Override
	public List<ResourceDocGenProxy> getAllResourcesNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("resource", sortingProperty); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	/**
	 * Resources tied to one history entry, wrapped through the same transformResourceList helper
	 * as every other resource query. No sort property is passed.
	 */
	@Override
	public List<ResourceDocGenProxy> getAllResourcesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("resource", historyItem); //$NON-NLS-1$
		return transformResourceList(genericItems);
	}

	/**
	 * Resource notes have only sorted overloads. SORT_RESOURCENOTE_BY_NOTETYPE (5) becomes
	 * "category" and SORT_RESOURCENOTE_BY_OBJECTTYPENAME (6) becomes "note-type-name", though any
	 * valid criterion from 1 to 15 is accepted.
	 */
	@Override
	public List<ResourceNoteDocGenProxy> getAllResourceNotes(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("resourceNote", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceNoteList(genericItems);
	}

	@Override
	public List<ResourceNoteDocGenProxy> getAllResourceNotes(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("resourceNote", sortingProperty); //$NON-NLS-1$
		return transformResourceNoteList(genericItems);
	}

	/**
	 * Notes in one category. Callers must pass a sort criterion or property, since there is no
	 * overload without one.
	 */
	@Override
	public List<ResourceNoteDocGenProxy> getAllResourceNotesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("resourceNote", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceNoteList(genericItemsWithCategory);
	}

	@Override
	public List<ResourceNoteDocGenProxy> getAllResourceNotesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("resourceNote", categoryID, sortingProperty); //$NON-NLS-1$
		return transformResourceNoteList(genericItemsWithCategory);
	}

	@Override
	public List<ResourceNoteDocGenProxy> getAllResourceNotesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("resourceNote", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformResourceNoteList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ResourceNoteDocGenProxy> getAllResourceNotesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("resourceNote", sortingProperty); //$NON-NLS-1$
		return transformResourceNoteList(genericItemsWithDefaultCategory);
	}

	/**
	 * Resource notes tied to a history entry. This is the one note query that takes no sort
	 * argument, and it passes no sort property to the delegate.
	 */
	@Override
	public List<ResourceNoteDocGenProxy> getAllResourceNotesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("resourceNote", historyItem); //$NON-NLS-1$
		return transformResourceNoteList(genericItems);
	}

	/**
	 * Capability folders mirror the resource folder queries one for one, using the type string
	 * "capabilityFolder" and the same "name" default.
	 */
	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFolders() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("capabilityFolder", "name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformCapabilityFolderList(genericItems);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFolders(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("capabilityFolder", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItems);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFolders(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("capabilityFolder", sortingProperty); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItems);
	}

	/**
	 * Capability folders in one category. The default sort is "name", matching the resource folder
	 * version.
	 */
	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFoldersWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("capabilityFolder", categoryID, "name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformCapabilityFolderList(genericItemsWithCategory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("capabilityFolder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithCategory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("capabilityFolder", categoryID, sortingProperty); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithCategory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFoldersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("capabilityFolder", "name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformCapabilityFolderList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("capabilityFolder", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("capabilityFolder", sortingProperty); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithDefaultCategory);
	}

	/**
	 * As with resource folders, the argument-free root query passes no sort property, while
	 * getAllCapabilityFolders() passes "name".
	 */
	@Override
	public List<CapabilityFolderDocGenProxy> getAllRootCapabilityFolders() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("capabilityFolder"); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItems);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllRootCapabilityFolders(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("capabilityFolder", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItems);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllRootCapabilityFolders(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("capabilityFolder", sortingProperty); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItems);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllRootCapabilityFoldersWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("capabilityFolder", categoryID); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithCateory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllRootCapabilityFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("capabilityFolder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithCateory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllRootCapabilityFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("capabilityFolder", categoryID, sortingProperty); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithCateory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllRootCapabilityFoldersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("capabilityFolder"); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllRootCapabilityFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("capabilityFolder", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<CapabilityFolderDocGenProxy> getAllRootCapabilityFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("capabilityFolder", sortingProperty); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItemsWithDefaultCateory);
	}

	/**
	 * Capability folders tied to a history entry, with ordering left to the delegate.
	 */
	@Override
	public List<CapabilityFolderDocGenProxy> getAllCapabilityFoldersForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("capabilityFolder", historyItem); //$NON-NLS-1$
		return transformCapabilityFolderList(genericItems);
	}

	/**
	 * Capability queries mirror the resource queries, including the model-element and unlinked
	 * variants, and default to "id-name". That is the attribute SORT_CAPABILITY_BY_IDANDNAME (10)
	 * maps to.
	 */
	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitys() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("capability", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitys(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("capability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitys(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("capability", sortingProperty); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	/**
	 * Capabilities in one category. The category id is forwarded unchanged and "id-name" applies
	 * when no sort argument is given.
	 */
	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("capability", categoryID, "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformCapabilityList(genericItemsWithCategory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("capability", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithCategory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("capability", categoryID, sortingProperty); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithCategory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("capability", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformCapabilityList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("capability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("capability", sortingProperty); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithDefaultCategory);
	}

	/**
	 * Root capabilities with the delegate's own ordering, since no sort property is passed here.
	 */
	@Override
	public List<CapabilityDocGenProxy> getAllRootCapabilitys() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("capability"); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllRootCapabilitys(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("capability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllRootCapabilitys(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("capability", sortingProperty); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllRootCapabilitysWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("capability", categoryID); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithCateory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllRootCapabilitysWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("capability", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithCateory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllRootCapabilitysWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("capability", categoryID, sortingProperty); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithCateory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllRootCapabilitysWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("capability"); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllRootCapabilitysWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("capability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllRootCapabilitysWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("capability", sortingProperty); //$NON-NLS-1$
		return transformCapabilityList(genericItemsWithDefaultCateory);
	}

	/**
	 * Link check for capabilities. As with resources, the model element UID comes first in the
	 * delegate call and no proxies are built.
	 */
	@Override
	public boolean hasCapabilitysForModelElement(String modelElementUID) {
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "capability"); //$NON-NLS-1$
	}

	/**
	 * Capabilities linked to one model element, sorted by "id-name" unless a sort argument is
	 * given.
	 */
	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysForModelElement(String modelElementUID) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "capability", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "capability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "capability", sortingProperty); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	/**
	 * Capabilities linked to no model element, with the same "id-name" default as the linked query
	 * above.
	 */
	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysNotLinkedToAnyModelElement() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("capability", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("capability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("capability", sortingProperty); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	@Override
	public List<CapabilityDocGenProxy> getAllCapabilitysForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("capability", historyItem); //$NON-NLS-1$
		return transformCapabilityList(genericItems);
	}

	/**
	 * Capability notes, like resource notes, need a criterion or property.
	 * SORT_CAPABILITYNOTE_BY_NOTETYPE (11) gives "category" and
	 * SORT_CAPABILITYNOTE_BY_OBJECTTYPENAME (12) gives "note-type-name".
	 */
	@Override
	public List<CapabilityNoteDocGenProxy> getAllCapabilityNotes(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("capabilityNote", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityNoteList(genericItems);
	}

	@Override
	public List<CapabilityNoteDocGenProxy> getAllCapabilityNotes(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("capabilityNote", sortingProperty); //$NON-NLS-1$
		return transformCapabilityNoteList(genericItems);
	}

	@Override
	public List<CapabilityNoteDocGenProxy> getAllCapabilityNotesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("capabilityNote", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityNoteList(genericItemsWithCategory);
	}

	@Override
	public List<CapabilityNoteDocGenProxy> getAllCapabilityNotesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("capabilityNote", categoryID, sortingProperty); //$NON-NLS-1$
		return transformCapabilityNoteList(genericItemsWithCategory);
	}

	@Override
	public List<CapabilityNoteDocGenProxy> getAllCapabilityNotesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("capabilityNote", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformCapabilityNoteList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<CapabilityNoteDocGenProxy> getAllCapabilityNotesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("capabilityNote", sortingProperty); //$NON-NLS-1$
		return transformCapabilityNoteList(genericItemsWithDefaultCategory);
	}

	/**
	 * Capability notes for a history entry. Like the resource note version, it is the only
	 * capability note query without a sort argument.
	 */
	@Override
	public List<CapabilityNoteDocGenProxy> getAllCapabilityNotesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("capabilityNote", historyItem); //$NON-NLS-1$
		return transformCapabilityNoteList(genericItems);
	}

	/**
	 * Quantified capabilities follow the resource and capability pattern with the type string
	 * "quantifiedCapability" and an "id-name" default. Every result goes through
	 * transformQuantifiedCapabilityList.
	 */
	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitys() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("quantifiedCapability", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformQuantifiedCapabilityList(genericItems);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitys(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("quantifiedCapability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItems);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitys(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("quantifiedCapability", sortingProperty); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItems);
	}

	/**
	 * Quantified capabilities in one category, sorted by "id-name" when no sort argument is given.
	 */
	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("quantifiedCapability", categoryID, "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformQuantifiedCapabilityList(genericItemsWithCategory);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("quantifiedCapability", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItemsWithCategory);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("quantifiedCapability", categoryID, sortingProperty); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItemsWithCategory);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("quantifiedCapability", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformQuantifiedCapabilityList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("quantifiedCapability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("quantifiedCapability", sortingProperty); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItemsWithDefaultCategory);
	}

	/**
	 * Link check for quantified capabilities. The argument order is the same as the resource and
	 * capability link checks, UID first and type second.
	 */
	@Override
	public boolean hasQuantifiedCapabilitysForModelElement(String modelElementUID) {
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "quantifiedCapability"); //$NON-NLS-1$
	}

	/**
	 * Quantified capabilities linked to one model element, with the "id-name" default.
	 */
	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysForModelElement(String modelElementUID) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "quantifiedCapability", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformQuantifiedCapabilityList(genericItems);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "quantifiedCapability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItems);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "quantifiedCapability", sortingProperty); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItems);
	}

	/**
	 * Quantified capabilities linked to no model element, with the "id-name" default.
	 */
	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysNotLinkedToAnyModelElement() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("quantifiedCapability", "id-name"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformQuantifiedCapabilityList(genericItems);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("quantifiedCapability", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItems);
	}

	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("quantifiedCapability", sortingProperty); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItems);
	}

	/**
	 * Quantified capabilities for a history entry, with ordering left to the delegate.
	 */
	@Override
	public List<QuantifiedCapabilityDocGenProxy> getAllQuantifiedCapabilitysForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("quantifiedCapability", historyItem); //$NON-NLS-1$
		return transformQuantifiedCapabilityList(genericItems);
	}

	/**
	 * Looks up one resource folder by path. Only the two folder types have a path lookup in this
	 * class.
	 */
	@Override
	public ResourceFolderDocGenProxy findResourceFolder(String path) {
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "resourceFolder"); //$NON-NLS-1$
		// A null from the delegate is returned as null instead of being wrapped, so callers must
		// check the result before use. A non-null result gets a new wrapper on each call.
		if (genericItem != null) {
			return (new ResourceFolderDocGenProxy(genericItem));
		} else {
			return null;
		}
	}

	/**
	 * Same lookup for capability folders, with the type string "capabilityFolder" and the same
	 * null passthrough.
	 */
	@Override
	public CapabilityFolderDocGenProxy findCapabilityFolder(String path) {
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "capabilityFolder"); //$NON-NLS-1$
		if (genericItem != null) {
			return (new CapabilityFolderDocGenProxy(genericItem));
		} else {
			return null;
		}
	}

	/**
	 * Resource note types are read from the "category" attribute. That is the same attribute
	 * SORT_RESOURCENOTE_BY_NOTETYPE (5) sorts on, so sorting by note type groups notes by the
	 * values this method lists.
	 */
	@Override
	public List<String> getKnownValuesForResourceNoteNoteType() {
		return genericReportDataProvider.getKnownValuesForAttribute("resourceNote", "category"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The capability note counterpart, also reading "category". It matches
	 * SORT_CAPABILITYNOTE_BY_NOTETYPE (11).
	 */
	@Override
	public List<String> getKnownValuesForCapabilityNoteNoteType() {
		return genericReportDataProvider.getKnownValuesForAttribute("capabilityNote", "category"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Wraps each generic proxy in a ResourceFolderDocGenProxy and keeps the delegate's order, so
	 * any sorting the delegate did survives. The result is a new ArrayList presized to the input,
	 * so callers may change it without touching the delegate's list. A null input throws
	 * NullPointerException at items.size(), and an empty input yields an empty list. The method is
	 * static and package-private, so it needs no instance.
	 */
	static List<ResourceFolderDocGenProxy> transformResourceFolderList(List<GenericModuleDataDocGenProxy> items) {
		// $JL-NULL_POINTER_DEREFERNCE$
		List<ResourceFolderDocGenProxy> transformedItemsList = new ArrayList<ResourceFolderDocGenProxy>(items.size());
		// One wrapper per element, in order. For example, generic proxies A, B and C give three
		// ResourceFolderDocGenProxy objects wrapping A, B and C at indices 0, 1 and 2.
		for (GenericModuleDataDocGenProxy item : items) {
			ResourceFolderDocGenProxy transformedItem = new ResourceFolderDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * The same pattern producing ResourceDocGenProxy wrappers. Every resource result, including
	 * the model-element, unlinked and history queries, goes through it, so the null-input and
	 * empty-input behaviour above applies to all of them.
	 */
	static List<ResourceDocGenProxy> transformResourceList(List<GenericModuleDataDocGenProxy> items) {
		// $JL-NULL_POINTER_DEREFERNCE$
		List<ResourceDocGenProxy> transformedItemsList = new ArrayList<ResourceDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ResourceDocGenProxy transformedItem = new ResourceDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * The same pattern for resource notes, keeping the delegate's order and returning a new
	 * presized list.
	 */
	static List<ResourceNoteDocGenProxy> transformResourceNoteList(List<GenericModuleDataDocGenProxy> items) {
		// $JL-NULL_POINTER_DEREFERNCE$
		List<ResourceNoteDocGenProxy> transformedItemsList = new ArrayList<ResourceNoteDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ResourceNoteDocGenProxy transformedItem = new ResourceNoteDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * The same pattern for capability folders. getDocGenProxy and findCapabilityFolder build the
	 * same wrapper directly without this helper.
	 */
	static List<CapabilityFolderDocGenProxy> transformCapabilityFolderList(List<GenericModuleDataDocGenProxy> items) {
		// $JL-NULL_POINTER_DEREFERNCE$
		List<CapabilityFolderDocGenProxy> transformedItemsList = new ArrayList<CapabilityFolderDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			CapabilityFolderDocGenProxy transformedItem = new CapabilityFolderDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * The same pattern for capabilities, used by every capability list query.
	 */
	static List<CapabilityDocGenProxy> transformCapabilityList(List<GenericModuleDataDocGenProxy> items) {
		// $JL-NULL_POINTER_DEREFERNCE$
		List<CapabilityDocGenProxy> transformedItemsList = new ArrayList<CapabilityDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			CapabilityDocGenProxy transformedItem = new CapabilityDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * The same pattern for capability notes.
	 */
	static List<CapabilityNoteDocGenProxy> transformCapabilityNoteList(List<GenericModuleDataDocGenProxy> items) {
		// $JL-NULL_POINTER_DEREFERNCE$
		List<CapabilityNoteDocGenProxy> transformedItemsList = new ArrayList<CapabilityNoteDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			CapabilityNoteDocGenProxy transformedItem = new CapabilityNoteDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * The same pattern for quantified capabilities. A null input list throws NullPointerException
	 * here too, before the loop starts.
	 */
	static List<QuantifiedCapabilityDocGenProxy> transformQuantifiedCapabilityList(List<GenericModuleDataDocGenProxy> items) {
		// $JL-NULL_POINTER_DEREFERNCE$
		List<QuantifiedCapabilityDocGenProxy> transformedItemsList = new ArrayList<QuantifiedCapabilityDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			QuantifiedCapabilityDocGenProxy transformedItem = new QuantifiedCapabilityDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Translates a SORT_* constant into the attribute id the delegate sorts by. Several constants
	 * share a target: 1, 3, 7, 9 and 14 give "name"; 2, 8 and 13 give "id"; 4, 10 and 15 give
	 * "id-name"; 5 and 11 give "category"; 6 and 12 give "note-type-name".
	 * ReportDataProviderException is thrown with no throws clause declared, so it must be an
	 * unchecked exception, and callers of the int overloads get no compile-time prompt to handle
	 * it.
	 */
	static String getAttributeIDForSortingCriterion(int sortingCriterion) {
		// The case labels must be compile-time constants, which the static final ints are. Giving
		// two constants the same value would make this switch fail to compile with a duplicate
		// label, so the fifteen values must stay distinct.
		switch (sortingCriterion) {
			// The constants are grouped by object type, but the switch ignores which type the
			// caller asked for. Only the attribute each value maps to affects the result.
			case SORT_RESOURCEFOLDER_BY_NAME	:
				return "name"; //$NON-NLS-1$
			case SORT_RESOURCE_BY_ID	:
				return "id"; //$NON-NLS-1$
			case SORT_RESOURCE_BY_NAME	:
				return "name"; //$NON-NLS-1$
			case SORT_RESOURCE_BY_IDANDNAME	:
				return "id-name"; //$NON-NLS-1$
			case SORT_RESOURCENOTE_BY_NOTETYPE	:
				return "category"; //$NON-NLS-1$
			case SORT_RESOURCENOTE_BY_OBJECTTYPENAME	:
				return "note-type-name"; //$NON-NLS-1$
			case SORT_CAPABILITYFOLDER_BY_NAME	:
				return "name"; //$NON-NLS-1$
			case SORT_CAPABILITY_BY_ID	:
				return "id"; //$NON-NLS-1$
			case SORT_CAPABILITY_BY_NAME	:
				return "name"; //$NON-NLS-1$
			case SORT_CAPABILITY_BY_IDANDNAME	:
				return "id-name"; //$NON-NLS-1$
			case SORT_CAPABILITYNOTE_BY_NOTETYPE	:
				return "category"; //$NON-NLS-1$
			case SORT_CAPABILITYNOTE_BY_OBJECTTYPENAME	:
				return "note-type-name"; //$NON-NLS-1$
			case SORT_QUANTIFIEDCAPABILITY_BY_ID	:
				return "id"; //$NON-NLS-1$
			case SORT_QUANTIFIEDCAPABILITY_BY_NAME	:
				return "name"; //$NON-NLS-1$
			case SORT_QUANTIFIEDCAPABILITY_BY_IDANDNAME	:
				return "id-name"; //$NON-NLS-1$
			// Reached for any int outside 1 to 15, such as 0, 16 or a negative number. The
			// exception's message text is looked up by key through Messages.
			default:
				throw (new ReportDataProviderException(Messages.getString("DocGen.InvalidSoringCriterion"))); //$NON-NLS-1$
		}
	}

}
