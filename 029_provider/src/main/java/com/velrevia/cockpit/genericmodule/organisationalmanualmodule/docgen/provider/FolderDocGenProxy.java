/*
 * Exposes a folder node of the organisational manual to document generation by wrapping a generic
 * module-data proxy and reading its attributes and related objects. Each navigation method asks
 * the superclass for parent or child objects of type "folder" or "criterion", then converts the
 * generic results into typed proxies through ReportDataProvider. Child lookups come in parallel
 * overloads: unsorted, sorted by an integer criterion, or sorted by a property name, each
 * optionally limited to a given category or the default category. No state is kept here beyond the
 * wrapped item passed to the superclass.
 */
package com.velrevia.cockpit.genericmodule.organisationalmanualmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationalmanualmodule.docgen.provider.interfaces.IFolder;

import java.util.List;

public class FolderDocGenProxy extends GenericModuleDataDocGenProxy implements IFolder{
	
	/**
	 * The wrapped item goes straight to the superclass, so every attribute and child lookup below
	 * reads that item's data.
	 */
	public FolderDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	@Override
	public String getName() {
		// The name is read as a single line, while the description below is read as a list of
		// paragraphs.
		return getAttribute_asSingleLine("name");
	}

	@Override
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}
	
	@Override
	public String getRoleCriterionIDPrefix() {
		// Gives the ID prefix used for this folder's child objects of type "criterion".
		return getChildrenIDPrefix("criterion");
	}
	
	@Override
	public boolean hasFolderParent() {
		// Returns false both when there is no parent and when the parent is not of type "folder".
		// It matches the null cases of getParentFolder, so a caller can test here first.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent == null){
			return false;
		} else {
			if(parent.getObjectType().equals("folder")){
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public FolderDocGenProxy getParentFolder() {
		// Returns null when there is no parent or the parent is not a folder. Otherwise it wraps
		// the parent in a new FolderDocGenProxy, so two calls give two distinct objects over the
		// same data.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent == null){
			return null;
		} else {
			if(parent.getObjectType().equals("folder")){
				return new FolderDocGenProxy(parent);
			} else {
				return null;
			}
		}
	}

	@Override
	public boolean hasFolderChildren() {
		// True as soon as at least one child of type "folder" exists. It runs the same lookup as
		// the unsorted getFolderChildren.
		return !getChildObjects("folder").isEmpty();
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("folder");
		return ReportDataProvider.transformFolderList(children);
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildren(int sortingCriterion) {
		// The integer criterion is first mapped to an attribute ID by ReportDataProvider, and that
		// ID is then used for sorting. This makes the result the same as the String overload
		// called with that ID.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("folder", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderList(children);
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildren(String sortingProperty) {
		// The property name is passed through unchanged as the sort key.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("folder", sortingProperty);
		return ReportDataProvider.transformFolderList(children);
	}
	
	@Override
	public List<FolderDocGenProxy> getFolderChildrenWithCategory(String categoryID) {
		// Only folder children in the given category are kept before they are converted to folder
		// proxies.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("folder", categoryID);
		return ReportDataProvider.transformFolderList(childrenWithCategory);
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("folder", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderList(childrenWithCategory);
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("folder", categoryID, sortingProperty);
		return ReportDataProvider.transformFolderList(childrenWithCategory);
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildrenWithDefaultCategory() {
		// Same as the category variants, but limited to children in the default category, so no
		// category ID is needed.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("folder");
		return ReportDataProvider.transformFolderList(childrenWithDefaultCategory);
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("folder", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderList(childrenWithDefaultCategory);
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("folder", sortingProperty);
		return ReportDataProvider.transformFolderList(childrenWithDefaultCategory);
	}


	@Override
	public boolean hasRoleCriterionChildren() {
		// Same emptiness check as hasFolderChildren, applied to children of type "criterion".
		return !getChildObjects("criterion").isEmpty();
	}

	@Override
	public List<RoleCriterionDocGenProxy> getRoleCriterionChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("criterion");
		// Criterion children are converted with transformRoleCriterionList instead of the folder
		// transform.
		return ReportDataProvider.transformRoleCriterionList(children);
	}

	@Override
	public List<RoleCriterionDocGenProxy> getRoleCriterionChildren(int sortingCriterion) {
		// Uses the same criterion-to-attribute mapping as the folder overloads, so one sorting
		// code orders folders and criteria alike.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("criterion", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRoleCriterionList(children);
	}

	@Override
	public List<RoleCriterionDocGenProxy> getRoleCriterionChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("criterion", sortingProperty);
		return ReportDataProvider.transformRoleCriterionList(children);
	}

	@Override
	public List<RoleCriterionDocGenProxy> getRoleCriterionChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("criterion", categoryID);
		return ReportDataProvider.transformRoleCriterionList(childrenWithCategory);	}

	@Override
	public List<RoleCriterionDocGenProxy> getRoleCriterionChildrenWithCategory(String categoryID, int sortingCriterion) {
		// Combines the category filter with the mapped sort attribute in a single child lookup.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("criterion", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRoleCriterionList(childrenWithCategory);
	}

	@Override
	public List<RoleCriterionDocGenProxy> getRoleCriterionChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("criterion", categoryID, sortingProperty);
		return ReportDataProvider.transformRoleCriterionList(childrenWithCategory);
	}

	@Override
	public List<RoleCriterionDocGenProxy> getRoleCriterionChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("criterion");
		return ReportDataProvider.transformRoleCriterionList(childrenWithDefaultCategory);
	}

	@Override
	public List<RoleCriterionDocGenProxy> getRoleCriterionChildrenWithDefaultCategory(int sortingCriterion) {
		// Default-category criteria sorted by the attribute that ReportDataProvider maps the
		// criterion to.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("criterion", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRoleCriterionList(childrenWithDefaultCategory);
	}

	@Override
	public List<RoleCriterionDocGenProxy> getRoleCriterionChildrenWithDefaultCategory(String sortingProperty) {
		// The sort property goes through as given, as in the other String overloads.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("criterion", sortingProperty);
		return ReportDataProvider.transformRoleCriterionList(childrenWithDefaultCategory);
	}

}
