/*
 * Wraps a generic module data item as a publications-folder view for document generation, exposing
 * its title, a child ID prefix, and typed access to its parent folder and its children. Children
 * are selected by a fixed object-type string ("publicationFolder", "publication", "coordination"
 * or "approval") and fetched through the inherited child queries in three forms: all children,
 * children of one category, or children of the default category. Each form has a variant with no
 * sort argument, one taking a numeric criterion that ReportDataProvider first maps to an attribute
 * ID, and one taking an attribute ID string as given. The raw list then goes to the matching
 * ReportDataProvider transform method, which returns the typed proxies.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IPublicationsFolder;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

/**
 * Declares no fields of its own, so every method reads through the inherited accessors at the
 * moment it is called.
 */
public class PublicationsFolderDocGenProxy extends GenericModuleDataDocGenProxy implements IPublicationsFolder{


	/**
	 * Passes an existing generic proxy to the superclass constructor; the parent lookup below uses
	 * this same constructor to rewrap a plain item as a folder proxy.
	 */
	public PublicationsFolderDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	
	public String getTitle(){
		// Returns the "title" attribute in the form produced by the inherited single-line
		// accessor.
		return getAttribute_asSingleLine("title");
	}
	public String getPublicationIDPrefix() {
		// Asks for the ID prefix of children of type "publication", not of subfolders, so the
		// result describes the publications held in this folder.
		return getChildrenIDPrefix("publication");
	}
	public boolean hasPublicationsFolderParent() {
		// A parent counts only when it exists and its object type equals "publicationFolder", the
		// same string used below to list subfolders, so this is true only for a folder nested in
		// another folder.
		GenericModuleDataDocGenProxy item = getParentObject();
		
		// The null test comes first, so an item with no parent returns false instead of failing on
		// the type lookup.
		if(item != null && item.getObjectType().equals("publicationFolder")) {
			return true;
		}
		
		return false;
	}
	public PublicationsFolderDocGenProxy getParentPublicationsFolder() {
		GenericModuleDataDocGenProxy item = getParentObject();
		
		// Uses the same test as hasPublicationsFolderParent and builds a new proxy on each call,
		// so callers get null when there is no parent or the parent has another type, and two
		// calls never return the same instance.
		return (item != null && item.getObjectType().equals("publicationFolder")) ? new PublicationsFolderDocGenProxy(item) : null;
	}
	public boolean hasPublicationsFolderChildren() {
		// Builds the whole list of "publicationFolder" children only to test whether it is empty.
		return ! getChildObjects("publicationFolder").isEmpty();
	}
	public List<PublicationsFolderDocGenProxy> getPublicationsFolderChildren() {
		// Passes neither a category nor a sort argument, then converts the raw items with the
		// folder transform.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("publicationFolder"); 
		return ReportDataProvider.transformPublicationsFolderList(items);		
	}
	public List<PublicationsFolderDocGenProxy> getPublicationsFolderChildren(int attributeIDForSortingCriterion) {
		// The int is not used as the sort key directly: it is first mapped through
		// ReportDataProvider.getAttributeIDForSortingCriterion, and only the mapped result reaches
		// the child query.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("publicationFolder", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformPublicationsFolderList(items);					
	}
	public List<PublicationsFolderDocGenProxy> getPublicationsFolderChildren(String attributeIDForSortingCriterion) {
		// The string is passed straight through as the sort attribute ID, skipping the mapping
		// used by the int overload.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("publicationFolder", attributeIDForSortingCriterion);
		return ReportDataProvider.transformPublicationsFolderList(items);					
	}
	public List<PublicationsFolderDocGenProxy> getPublicationsFolderChildrenWithCategory(String categoryID) {
		// Limits the subfolders to those in the given category ID; no sort argument is passed.
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("publicationFolder", categoryID); 
		return ReportDataProvider.transformPublicationsFolderList(items);	
	}
	public List<PublicationsFolderDocGenProxy> getPublicationsFolderChildrenWithCategory(String categoryID, int attributeIDForSortingCriterion) {
		// Combines the category filter with an int sort criterion that is mapped to an attribute
		// ID first, as in the int overload above.
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("publicationFolder", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformPublicationsFolderList(items);					
	}
	

	public List<PublicationsFolderDocGenProxy> getPublicationsFolderChildrenWithCategory(String categoryID, String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("publicationFolder", categoryID, attributeIDForSortingCriterion);
		return ReportDataProvider.transformPublicationsFolderList(items);			
	}
	/**
	 * Uses the inherited default-category query instead of taking a category ID from the caller.
	 */
	public List<PublicationsFolderDocGenProxy> getPublicationsFolderChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("publicationFolder");
		return ReportDataProvider.transformPublicationsFolderList(items);	
	}
	public List<PublicationsFolderDocGenProxy> getPublicationsFolderChildrenWithDefaultCategory(int attributeIDForSortingCriterion) {
		// Default category plus a sort criterion mapped from the int before the query runs.
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("publicationFolder", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion));
		return ReportDataProvider.transformPublicationsFolderList(items);				
	}
	public List<PublicationsFolderDocGenProxy> getPublicationsFolderChildrenWithDefaultCategory(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("publicationFolder", attributeIDForSortingCriterion);
		return ReportDataProvider.transformPublicationsFolderList(items);	
	}
	/**
	 * Same emptiness test as for subfolders, applied to children of type "publication".
	 */
	public boolean hasPublicationChildren() {
		return ! getChildObjects("publication").isEmpty();
	}

	public List<PublicationDocGenProxy> getPublicationChildren() {
		// Publications follow the same nine-query pattern as subfolders but are converted with
		// transformPublicationList into publication proxies.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("publication"); 
		return ReportDataProvider.transformPublicationList(items);		
	}
	public List<PublicationDocGenProxy> getPublicationChildren(int attributeIDForSortingCriterion) {
		// The int criterion goes through the same mapping step before the query, while the String
		// overload below passes its argument unchanged.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("publication", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformPublicationList(items);					
	}
	public List<PublicationDocGenProxy> getPublicationChildren(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjects("publication", attributeIDForSortingCriterion);
		return ReportDataProvider.transformPublicationList(items);					
	}

	public List<PublicationDocGenProxy> getPublicationChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("publication", categoryID); 
		return ReportDataProvider.transformPublicationList(items);	
	}
	public List<PublicationDocGenProxy> getPublicationChildrenWithCategory(String categoryID,int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("publication", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformPublicationList(items);				
	}
	public List<PublicationDocGenProxy> getPublicationChildrenWithCategory(String categoryID,String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("publication", categoryID, attributeIDForSortingCriterion);	
		return ReportDataProvider.transformPublicationList(items);					
	}

	public List<PublicationDocGenProxy> getPublicationChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("publication");
		return ReportDataProvider.transformPublicationList(items);		
	}

	public List<PublicationDocGenProxy> getPublicationChildrenWithDefaultCategory(int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("publication", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion));
		return ReportDataProvider.transformPublicationList(items);					
	}
	public List<PublicationDocGenProxy> getPublicationChildrenWithDefaultCategory(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("publication", attributeIDForSortingCriterion);
		return ReportDataProvider.transformPublicationList(items);					
	}
	/**
	 * Same emptiness test, applied to children of type "coordination".
	 */
	public boolean hasCoordinationChildren() {
		return ! getChildObjects("coordination").isEmpty();
	}

	public List<CoordinationDocGenProxy> getCoordinationChildren() {
		// Coordination children repeat the subfolder query pattern and are converted with
		// transformCoordinationList.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("coordination"); 
		return ReportDataProvider.transformCoordinationList(items);		
	}
	public List<CoordinationDocGenProxy> getCoordinationChildren(int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjects("coordination", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformCoordinationList(items);					
	}
	public List<CoordinationDocGenProxy> getCoordinationChildren(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjects("coordination", attributeIDForSortingCriterion);
		return ReportDataProvider.transformCoordinationList(items);					
	}

	public List<CoordinationDocGenProxy> getCoordinationChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("coordination", categoryID); 
		return ReportDataProvider.transformCoordinationList(items);	
	}
	public List<CoordinationDocGenProxy> getCoordinationChildrenWithCategory(String categoryID,int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("coordination", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformCoordinationList(items);				
	}
	public List<CoordinationDocGenProxy> getCoordinationChildrenWithCategory(String categoryID,String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("coordination", categoryID, attributeIDForSortingCriterion);	
		return ReportDataProvider.transformCoordinationList(items);					
	}

	public List<CoordinationDocGenProxy> getCoordinationChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("coordination");
		return ReportDataProvider.transformCoordinationList(items);		
	}

	public List<CoordinationDocGenProxy> getCoordinationChildrenWithDefaultCategory(int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("coordination", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion));
		return ReportDataProvider.transformCoordinationList(items);					
	}
	public List<CoordinationDocGenProxy> getCoordinationChildrenWithDefaultCategory(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("coordination", attributeIDForSortingCriterion);
		return ReportDataProvider.transformCoordinationList(items);					
	}
	public boolean hasApprovalChildren() {
		// Same emptiness test, applied to children of type "approval".
		return ! getChildObjects("approval").isEmpty();
	}

	public List<ApprovalDocGenProxy> getApprovalChildren() {
		// Approval children repeat the same query pattern and are converted with
		// transformApprovalList.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("approval"); 
		return ReportDataProvider.transformApprovalList(items);		
	}
	public List<ApprovalDocGenProxy> getApprovalChildren(int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjects("approval", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformApprovalList(items);					
	}
	public List<ApprovalDocGenProxy> getApprovalChildren(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjects("approval", attributeIDForSortingCriterion);
		return ReportDataProvider.transformApprovalList(items);					
	}
	public List<ApprovalDocGenProxy> getApprovalChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("approval", categoryID); 
		return ReportDataProvider.transformApprovalList(items);	
	}

	public List<ApprovalDocGenProxy> getApprovalChildrenWithCategory(String categoryID,int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("approval", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformApprovalList(items);				
	}

	public List<ApprovalDocGenProxy> getApprovalChildrenWithCategory(String categoryID,String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("approval", categoryID, attributeIDForSortingCriterion);	
		return ReportDataProvider.transformApprovalList(items);					
	}

	public List<ApprovalDocGenProxy> getApprovalChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("approval");
		return ReportDataProvider.transformApprovalList(items);		
	}

	public List<ApprovalDocGenProxy> getApprovalChildrenWithDefaultCategory(int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("approval", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion));
		return ReportDataProvider.transformApprovalList(items);					
	}
	public List<ApprovalDocGenProxy> getApprovalChildrenWithDefaultCategory(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("approval", attributeIDForSortingCriterion);
		return ReportDataProvider.transformApprovalList(items);					
	}

}
