package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.Collection;
import java.util.List;

/**
 * Root of the project data: folders, plans, stakeholders, roles, model elements and history.
 */
public interface IProject extends ICustomPropertiesAccess {

	String getUniqueIdentifier();

	String getName();

	List<String> getDescription();

	String getLogo();

	String getLanguage();	// Returns a string, representing the language which was configured in the Cockpit-Admin-cockpit at publishing time like 'en-EN'.
							// Returns null, if no language is configured

	
	List<? extends IFolder> getRootFolders();

	List<? extends IFolder> getRootFoldersWithCategory(String categoryID);	// TODO: rename to getRootFoldersWithCategorySortedByName

	List<? extends IFolder> getRootFoldersWithDefaultCategory();	// TODO: rename to getRootFoldersWithDefaultCategorySortedByName


	List<? extends IPlan> getRootPlans();	// TODO: rename to getRootPlansSortedByName

	
	
	// may return null
	IFolder findFolder(String folderUID);
	


	// may return null
	List<? extends IPlan> getAllPlans();	// TODO: rename to getAllPlansSortedByName

	List<? extends IPlan> getAllPlansInDefinedOrder();

	
	

	List<? extends IStakeholder> getAllStakeholders();	// TODO: rename to getAllStakeholdersSortedByName
	
	List<? extends IStakeholder> getAllStakeholdersWithCategory(String categoryID);	// TODO: rename to getAllStakeholdersWithCategorySortedByName

	List<? extends IStakeholder> getAllStakeholdersWithDefaultCategory();	// TODO: rename to getAllStakeholdersWithDefaultCategorySortedByName

	IStakeholder getStakeholderForCurrentUser();

	
	
	List<? extends IStakeholderRole> getAllStakeholderRoles();
	
	List<? extends IStakeholderRole> getAllStakeholderRolesWithCategory(String categoryID);

	List<? extends IStakeholderRole> getAllStakeholderRolesWithDefaultCategory();

	IStakeholderRole getStakeholderRole(String roleID);	// may return null

	
	
	List<? extends IModelElement> getAllModelElements();
	
	/**
	 * Filters by an ID of the kind returned by IModelElement.getElementTypeID.
	 */
	List<? extends IModelElement> getAllModelElements(String modelElementTypeID);

	List<? extends IModelElement> getAllModelElementsWithCategory(String categoryID);
	
	/**
	 * Two-level filter: first by category, then by subcategory.
	 */
	List<? extends IModelElement> getAllModelElementsWithCategory(String categoryID, String subCategoryID);
	
	List<? extends IModelElement> getAllModelElementsWithDefaultCategory();
	
	List<? extends IModelElement> getAllModelElementsWithDefaultCategory(String modelElementTypeID);
	
	/**
	 * Takes a Collection<IModelElement>, so a List<? extends IModelElement> from the other getters
	 * cannot be passed directly and must be copied first.
	 */
	Collection<? extends IModelElement> filterModelElementsOfType(Collection<IModelElement> modelElements, String modelElementTypeID);

	List<? extends IModelElement> getRootModelElementsOfContainmentRelationship();

	List<? extends IModelElement> getRootModelElementsOfCausalityRelationship();

	List<? extends IModelElement> getLeafModelElementsOfContainmentRelationship();

	List<? extends IModelElement> getLeafModelElementsOfCausalityRelationship();


	
	/**
	 * Entries from this list are the arguments for the ...ForHistoryItem getters below.
	 */
	List<? extends IHistoryEntry> getProjectHistoryEntries();

	
	List<? extends IPlan> getAllPlansForHistoryItem(IHistoryEntry historyEntry);	// TODO: rename to getAllPlansForHistoryItemSortedByName

	List<? extends IFolder> getAllFoldersForHistoryItem(IHistoryEntry historyEntry);
		
	List<? extends IModelElement> getAllModelElementsForHistoryItem(IHistoryEntry historyEntry);	// TODO: rename to getAllModelElementsForHistoryItemSortedByName

	List<? extends IStakeholder> getAllStakeholdersForHistoryItem(IHistoryEntry historyEntry);	// TODO: rename to getAllStakeholdersForHistoryItemSortedByName

	List<? extends IStakeholderRole> getAllStakeholderRolesForHistoryItem(IHistoryEntry historyEntry);

	
	
	/**
	 * Maps an attribute UID to its display label.
	 */
	String getLabelForUID(String attributeUID);
	
	
	public IRecord toRecord();
}
