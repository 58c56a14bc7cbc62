/*
 * Wraps a generic module data item as a resource folder for document generation. It reads the
 * folder's name and description attributes and moves to its parent folder, its subfolders and its
 * resources. Every child query asks the inherited base methods for children under the type key
 * "resourceFolder" or "resource", then hands the raw list to ReportDataProvider to turn it into
 * typed proxies. Each child family comes in three selections: all children, those in a given
 * category, or those in the default category. Each selection can be unsorted, sorted by a numeric
 * criterion, or sorted by a named property, and numeric criteria first become an attribute ID.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces.IResourceFolder;

import java.util.List;

/**
 * Declares no fields of its own, so every value comes from the item given to the constructor and
 * from the base class.
 */
public class ResourceFolderDocGenProxy extends GenericModuleDataDocGenProxy implements IResourceFolder {

	/**
	 * No type check is done here; getParentResourceFolder checks that the object type is
	 * resourceFolder before wrapping.
	 */
	public ResourceFolderDocGenProxy(final GenericModuleDataDocGenProxy item) {
		super(item);
	}

	@Override
	public String getName() {
		// The name is read as one line and the description as a list of paragraphs, matching the
		// two return types of the interface.
		return getAttribute_asSingleLine("name");
	}

	@Override
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	@Override
	public String getResourceIDPrefix() {
		// The prefix is looked up for the resource child type, not resourceFolder, so it concerns
		// the resources held in this folder.
		return getChildrenIDPrefix("resource");
	}

	@Override
	public boolean hasResourceFolderParent() {
		// This test must stay identical to the one in getParentResourceFolder, so that a true
		// result here means a non-null folder there.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("resourceFolder")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ResourceFolderDocGenProxy getParentResourceFolder() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("resourceFolder")) {
			// A new wrapper is built on every call, so two calls give distinct objects for the
			// same parent and should not be compared with ==.
			return new ResourceFolderDocGenProxy(parent);
		} else {
			// Null covers both a root item with no parent and a parent of any other type, for
			// example a plain resource.
			return null;
		}
	}

	@Override
	public boolean hasResourceFolderChildren() {
		// Builds the unsorted child list only to test whether it is empty; a folder without
		// subfolders gives false.
		return (! getChildObjects("resourceFolder").isEmpty());
	}

	@Override
	public List<ResourceFolderDocGenProxy> getResourceFolderChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("resourceFolder");
		return ReportDataProvider.transformResourceFolderList(children);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getResourceFolderChildren(final int sortingCriterion) {
		// The int criterion is mapped to an attribute ID first, so this ends in the same base call
		// as the String overload below.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("resourceFolder", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceFolderList(children);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getResourceFolderChildren(
			final String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("resourceFolder", sortingProperty);
		return ReportDataProvider.transformResourceFolderList(children);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getResourceFolderChildrenWithCategory(final String categoryID) {
		// Category filtering is done by the base call; the conversion step is the same as in the
		// unfiltered form.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("resourceFolder", categoryID);
		return ReportDataProvider.transformResourceFolderList(childrenWithCategory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getResourceFolderChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("resourceFolder", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceFolderList(childrenWithCategory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getResourceFolderChildrenWithCategory(final String categoryID, final String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("resourceFolder", categoryID, sortingProperty);
		return ReportDataProvider.transformResourceFolderList(childrenWithCategory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getResourceFolderChildrenWithDefaultCategory() {
		// Same as the category form, but the base class chooses the category, so callers need not
		// know its ID.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("resourceFolder");
		return ReportDataProvider.transformResourceFolderList(childrenWithDefaultCategory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getResourceFolderChildrenWithDefaultCategory(final int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("resourceFolder", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceFolderList(childrenWithDefaultCategory);
	}

	@Override
	public List<ResourceFolderDocGenProxy> getResourceFolderChildrenWithDefaultCategory(final String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("resourceFolder", sortingProperty);
		return ReportDataProvider.transformResourceFolderList(childrenWithDefaultCategory);
	}

	@Override
	public boolean hasResourceChildren() {
		// Mirrors hasResourceFolderChildren, but for the resource type key.
		return (! getChildObjects("resource").isEmpty());
	}

	@Override
	public List<ResourceDocGenProxy> getResourceChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("resource");
		// Resource lists go through transformResourceList, not the folder variant, so items are
		// wrapped as ResourceDocGenProxy.
		return ReportDataProvider.transformResourceList(children);
	}

	@Override
	public List<ResourceDocGenProxy> getResourceChildren(final int sortingCriterion) {
		// The numeric criterion is turned into an attribute ID here, as for subfolders, before the
		// base class sorts.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("resource", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceList(children);
	}

	@Override
	public List<ResourceDocGenProxy> getResourceChildren(
			final String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("resource", sortingProperty);
		return ReportDataProvider.transformResourceList(children);
	}

	@Override
	public List<ResourceDocGenProxy> getResourceChildrenWithCategory(final String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("resource", categoryID);
		return ReportDataProvider.transformResourceList(childrenWithCategory);
	}

	@Override
	public List<ResourceDocGenProxy> getResourceChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("resource", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceList(childrenWithCategory);
	}

	@Override
	public List<ResourceDocGenProxy> getResourceChildrenWithCategory(final String categoryID, final String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("resource", categoryID, sortingProperty);
		return ReportDataProvider.transformResourceList(childrenWithCategory);
	}

	@Override
	public List<ResourceDocGenProxy> getResourceChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("resource");
		return ReportDataProvider.transformResourceList(childrenWithDefaultCategory);
	}

	@Override
	public List<ResourceDocGenProxy> getResourceChildrenWithDefaultCategory(final int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("resource", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceList(childrenWithDefaultCategory);
	}

	@Override
	public List<ResourceDocGenProxy> getResourceChildrenWithDefaultCategory(final String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("resource", sortingProperty);
		return ReportDataProvider.transformResourceList(childrenWithDefaultCategory);
	}

}
