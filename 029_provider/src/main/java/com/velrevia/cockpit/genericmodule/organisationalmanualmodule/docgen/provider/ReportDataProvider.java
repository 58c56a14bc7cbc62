/*
 * Serves report generation for the organisational manual module by handing each query to a generic
 * module report data provider and wrapping the generic proxies it returns as folder or role
 * criterion proxies. setup must run before any query method, because it creates the generic
 * provider, gives it the module ID and passes on the report context, and every query reads that
 * provider. Most queries come in three overloads: one with a built-in default sort attribute, one
 * taking an int sorting constant that getAttributeIDForSortingCriterion turns into an attribute
 * ID, and one passing a raw attribute ID straight through. Results are converted list by list with
 * transformFolderList or transformRoleCriterionList, which keep order and size.
 */
package com.velrevia.cockpit.genericmodule.organisationalmanualmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationalmanualmodule.docgen.provider.interfaces.IOrganisationalManualDataProvider;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * Delegates to the generic module report data provider and wraps its items in folder and role criterion proxies.
 */
public class ReportDataProvider implements IOrganisationalManualDataProvider, IProjectRelatedReportProvider, IModuleReportDataProvider {

	/**
	 * Assigned only in setup, so it stays null until then and any query made earlier fails with a
	 * NullPointerException.
	 */
	private com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider		genericReportDataProvider;
	private Collection<AbstractFilter>		filters;

	/**
	 * Values accepted by the int overloads; each maps to an attribute ID in
	 * getAttributeIDForSortingCriterion. SORT_FOLDER_BY_NAME and SORT_ROLECRITERION_BY_NAME both
	 * map to "name", so either works for either object type, and any other int throws
	 * ReportDataProviderException.
	 */
	public static final int SORT_FOLDER_BY_NAME = 1;
	public static final int SORT_ROLECRITERION_BY_ID = 2;
	public static final int SORT_ROLECRITERION_BY_NAME = 3;
	public static final int SORT_ROLECRITERION_BY_TYPE = 4;
	public static final int SORT_ROLECRITERION_BY_IDANDNAME = 5;

	public void setup(IProjectRelatedReportContext reportContext) {
		// Each setup call builds a new generic provider and replaces the previous one, so state
		// held by an earlier provider is dropped.
		genericReportDataProvider = new com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider();
		
		// set the module ID
		genericReportDataProvider.setInitializationData("organisationalmanualmodule");
		
		// The context goes to the generic provider after the module ID is set, and this class
		// keeps no reference to the context of its own.
		genericReportDataProvider.setup(reportContext);
	}

	/**
	 * Implementation of IModuleReportDataProvider.getDocGenProxy(AbstractImExModuleData item)
	 */
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		// The cast requires the generic provider to return a GenericModuleDataDocGenProxy; any
		// other proxy type throws ClassCastException here. The object type then picks the wrapper:
		// "folder" gives a FolderDocGenProxy and "criterion" gives a RoleCriterionDocGenProxy.
		GenericModuleDataDocGenProxy genericDocGenProxy = (GenericModuleDataDocGenProxy) genericReportDataProvider.getDocGenProxy(exportableItem);
		
		// The comparison is case-sensitive and uses the same type strings that the query methods
		// below pass to the generic provider.
		if (genericDocGenProxy.getObjectType().equals("folder"))
			return new FolderDocGenProxy(genericDocGenProxy);
		
		else if (genericDocGenProxy.getObjectType().equals("criterion"))
			return new RoleCriterionDocGenProxy(genericDocGenProxy);

		else {
			// With assertions enabled an unknown type raises AssertionError; with them disabled
			// the unwrapped generic proxy is returned as is.
			assert false : "Unknown object type";
			return genericDocGenProxy;
		}
	}

	/**
	 * Implementation of IModuleReportDataProvider.isResponsibleFor(AbstractImExModuleData)
	 */
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		// Responsibility is decided entirely by the generic provider, which was given this
		// module's ID in setup.
		return genericReportDataProvider.isResponsibleFor(exportableItem); 
	}

	/**
	 * These instance getters return the same values as the static constants, so the constants can
	 * also be read through a provider instance.
	 */
	public int getSORT_FOLDER_BY_NAME() {
		return SORT_FOLDER_BY_NAME;
	}

	public int getSORT_ROLECRITERION_BY_ID() {
		return SORT_ROLECRITERION_BY_ID;
	}

	public int getSORT_ROLECRITERION_BY_NAME() {
		return SORT_ROLECRITERION_BY_NAME;
	}

	public int getSORT_ROLECRITERION_BY_TYPE() {
		return SORT_ROLECRITERION_BY_TYPE;
	}
	
	public int getSORT_ROLECRITERION_BY_IDANDNAME() {
		return SORT_ROLECRITERION_BY_IDANDNAME;
	}

	/**
	 * The default folder sort is "name", the same attribute that SORT_FOLDER_BY_NAME maps to.
	 */
	public List<FolderDocGenProxy> getAllFolders() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("folder", "name");
		return transformFolderList(genericItems);
	}

	public List<FolderDocGenProxy> getAllFolders(int sortingCriterion) {
		// The int is translated before the generic provider is called; for example 1 becomes
		// "name" and 4 becomes "type", while 99 throws ReportDataProviderException and no query
		// runs.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItems);
	}

	public List<FolderDocGenProxy> getAllFolders(String sortingProperty) {
		// The sorting property is passed on unchecked, so its validity is decided only by the
		// generic provider.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("folder", sortingProperty);
		return transformFolderList(genericItems);
	}

	public List<FolderDocGenProxy> getAllFoldersWithCategory(String categoryID) {
		// Restricts the folders to those in categoryID, again sorted by "name" by default.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("folder", categoryID, "name");
		return transformFolderList(genericItemsWithCategory);
	}

	public List<FolderDocGenProxy> getAllFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("folder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithCategory);
	}

	public List<FolderDocGenProxy> getAllFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("folder", categoryID, sortingProperty);
		return transformFolderList(genericItemsWithCategory);
	}

	public List<FolderDocGenProxy> getAllFoldersWithDefaultCategory() {
		// No category ID is given here; the generic provider decides which category counts as the
		// default.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("folder", "name");
		return transformFolderList(genericItemsWithDefaultCategory);
	}

	public List<FolderDocGenProxy> getAllFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("folder",
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithDefaultCategory);
	}

	public List<FolderDocGenProxy> getAllFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("folder", sortingProperty);
		return transformFolderList(genericItemsWithDefaultCategory);
	}

	public List<FolderDocGenProxy> getAllRootFolders() {
		// Unlike getAllFolders, the root variants without a sort argument pass no sort attribute,
		// so their order is whatever the generic provider's single-argument overload produces.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("folder");
		return transformFolderList(genericItems);
	}

	public List<FolderDocGenProxy> getAllRootFolders(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItems);
	}

	public List<FolderDocGenProxy> getAllRootFolders(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("folder", sortingProperty);
		return transformFolderList(genericItems);
	}

	public List<FolderDocGenProxy> getAllRootFoldersWithCategory(String categoryID) {
		// This call also passes no sort attribute, so the order is left to the generic provider.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("folder", categoryID);
		return transformFolderList(genericItemsWithCateory);
	}

	public List<FolderDocGenProxy> getAllRootFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("folder", categoryID,
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithCateory);
	}

	public List<FolderDocGenProxy> getAllRootFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("folder", categoryID, sortingProperty);
		return transformFolderList(genericItemsWithCateory);
	}

	public List<FolderDocGenProxy> getAllRootFoldersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("folder");
		return transformFolderList(genericItemsWithDefaultCateory);
	}

	public List<FolderDocGenProxy> getAllRootFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("folder",
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithDefaultCateory);
	}

	public List<FolderDocGenProxy> getAllRootFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("folder", sortingProperty);
		return transformFolderList(genericItemsWithDefaultCateory);
	}

	public List<FolderDocGenProxy> getAllFoldersForHistoryItem(IHistoryEntry historyItem) {
		// The generic provider decides which folders belong to the given history entry; this
		// method only wraps them.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("folder", historyItem);
		return transformFolderList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterions() {
		// Role criteria default to sorting by "id-name", matching SORT_ROLECRITERION_BY_IDANDNAME,
		// whereas folders default to "name".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("criterion", "id-name");
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterions(final int sortingCriterion) {
		// The final modifier on the parameter has no effect on the result; for example 5 becomes
		// "id-name" before the query runs.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("criterion", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterions(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("criterion", sortingProperty);
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("criterion", categoryID, "id-name");
		return transformRoleCriterionList(genericItemsWithCategory);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsWithCategory(String categoryID, final int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("criterion", categoryID,
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleCriterionList(genericItemsWithCategory);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("criterion", categoryID, sortingProperty);
		return transformRoleCriterionList(genericItemsWithCategory);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("criterion", "id-name");
		return transformRoleCriterionList(genericItemsWithDefaultCategory);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsWithDefaultCategory(final int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("criterion",
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleCriterionList(genericItemsWithDefaultCategory);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("criterion", sortingProperty);
		return transformRoleCriterionList(genericItemsWithDefaultCategory);
	}

	public List<RoleCriterionDocGenProxy> getAllRootRoleCriterions() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("criterion");
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRootRoleCriterions(final int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("criterion", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRootRoleCriterions(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("criterion", sortingProperty);
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRootRoleCriterionsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("criterion", categoryID);
		return transformRoleCriterionList(genericItemsWithCateory);
	}

	public List<RoleCriterionDocGenProxy> getAllRootRoleCriterionsWithCategory(String categoryID, final int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("criterion", categoryID,
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleCriterionList(genericItemsWithCateory);
	}

	public List<RoleCriterionDocGenProxy> getAllRootRoleCriterionsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("criterion", categoryID, sortingProperty);
		return transformRoleCriterionList(genericItemsWithCateory);
	}

	public List<RoleCriterionDocGenProxy> getAllRootRoleCriterionsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("criterion");
		return transformRoleCriterionList(genericItemsWithDefaultCateory);
	}

	public List<RoleCriterionDocGenProxy> getAllRootRoleCriterionsWithDefaultCategory(final int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("criterion",
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleCriterionList(genericItemsWithDefaultCateory);
	}

	public List<RoleCriterionDocGenProxy> getAllRootRoleCriterionsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("criterion", sortingProperty);
		return transformRoleCriterionList(genericItemsWithDefaultCateory);
	}

	public boolean hasRoleCriterionsForModelElement(String modelElementUID) {
		// The argument order here is model element UID first and object type second, the reverse
		// of the query methods. The answer is a plain boolean, so no proxies are built.
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "criterion");
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsForModelElement(String modelElementUID) {
		// Role criteria linked to the model element, sorted by the same "id-name" default as the
		// other criterion queries.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "criterion", "id-name");
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "criterion", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "criterion", sortingProperty);
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsNotLinkedToAnyModelElement() {
		// The inverse of the model element queries: criteria with no model element link at all,
		// sorted by "id-name" unless an overload gives another attribute.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("criterion", "id-name");
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("criterion", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("criterion", sortingProperty);
		return transformRoleCriterionList(genericItems);
	}

	public List<RoleCriterionDocGenProxy> getAllRoleCriterionsForHistoryItem(IHistoryEntry historyItem) {
		// As with folders, the generic provider decides which criteria belong to the history
		// entry.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("criterion", historyItem);
		return transformRoleCriterionList(genericItems);
	}

	public FolderDocGenProxy findFolder(String path) {

		// findObject takes the path first and the type second. When nothing matches, null is
		// returned rather than an exception being thrown, so callers must check the result.
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "folder");

		if (genericItem != null)
			return new FolderDocGenProxy(genericItem);
		return null;
	}

	public List<String> getKnownValuesForRoleCriterionType() {
		// The list from the generic provider is returned directly, without wrapping.
		return genericReportDataProvider.getKnownValuesForAttribute("criterion", "type");
	}

	/**
	 * Static and package-private, and it uses no instance state. It creates one wrapper per input
	 * item in input order, so duplicates stay duplicates and an empty list gives an empty list.
	 * The capacity is preset to the input size, and a null list fails at items.size().
	 */
	static List<FolderDocGenProxy> transformFolderList(List<GenericModuleDataDocGenProxy> items) {
		List<FolderDocGenProxy> transformedItemsList = new ArrayList<FolderDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			FolderDocGenProxy transformedItem = new FolderDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Works like transformFolderList, but it does not check each item's object type, so any
	 * generic proxy passed in is wrapped as a role criterion.
	 */
	static List<RoleCriterionDocGenProxy> transformRoleCriterionList(List<GenericModuleDataDocGenProxy> items) {
		List<RoleCriterionDocGenProxy> transformedItemsList = new ArrayList<RoleCriterionDocGenProxy>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			RoleCriterionDocGenProxy transformedItem = new RoleCriterionDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Shared by every int overload for both object types. For example, 3 returns "name" and 5
	 * returns "id-name", while 0 reaches the default branch.
	 */
	static String getAttributeIDForSortingCriterion(int sortingCriterion) {
		switch (sortingCriterion) {
			case SORT_FOLDER_BY_NAME:
				return "name";
			case SORT_ROLECRITERION_BY_ID:
				return "id";
			case SORT_ROLECRITERION_BY_NAME:
				return "name";
			case SORT_ROLECRITERION_BY_TYPE:
				return "type";
			case SORT_ROLECRITERION_BY_IDANDNAME:
				return "id-name";
			default:
				// The method declares no throws clause, so this exception must be unchecked and
				// reaches the caller of any int overload. Its message text is looked up by key
				// through Messages.
				throw new ReportDataProviderException(Messages.getString("DocGen.InvalidSoringCriterion"));
		}
	}
}
