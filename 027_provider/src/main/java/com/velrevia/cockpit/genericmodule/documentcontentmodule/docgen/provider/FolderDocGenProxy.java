/*
 * Presents a folder item to report templates: its name and description attributes, ID prefixes for
 * its text and picture children, its parent folder, and its folder and container children. Child
 * lists come from the inherited child lookups filtered by object type, and ReportDataProvider then
 * converts them into typed proxies. Each child family is offered with three filters (all children,
 * a given category, the default category). For each filter there are three orderings: none given,
 * an int sorting criterion that ReportDataProvider translates to an attribute ID, or an attribute
 * name passed straight through. Nothing is cached, so every call repeats the lookup.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IFolder;

import java.util.List;

public class FolderDocGenProxy extends GenericModuleDataDocGenProxy implements IFolder {

	public FolderDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	@Override
	public List<String> getDescription() {
		// Returns the description attribute split into paragraphs, whereas the name is collapsed
		// to a single line.
		return getAttribute_asParagraphList("description");
	}
	
	@Override
	public String getTextIDPrefix() {
		// The prefix comes from the "text" children; its form is decided by the inherited
		// getChildrenIDPrefix.
		return getChildrenIDPrefix("text");
	}
	
	@Override
	public String getPictureIDPrefix() {
		// Same as the text prefix, but for "picture" children.
		return getChildrenIDPrefix("picture");
	}
	
	@Override
	public boolean hasFolderParent() {
		// True only when a direct parent exists and its object type is exactly "folder"; a folder
		// that sits under a container reports false.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("folder")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public FolderDocGenProxy getParentFolder() {
		// Applies the same test as hasFolderParent, so callers can check first and avoid the null;
		// a fresh proxy wraps the parent on each call.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("folder")) {
			return new FolderDocGenProxy(parent);
		}
		else {
			return null;
		}
	}
	
	@Override
	public boolean hasFolderChildren() {
		// Runs the full child lookup just to test for emptiness, so calling this and then
		// getFolderChildren queries twice.
		return !getChildObjects("folder").isEmpty();
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("folder");
		return ReportDataProvider.transformFolderList(children);
	}

	@Override
	public List<FolderDocGenProxy> getFolderChildren(int sortingCriterion) {
		// The int is turned into an attribute ID before the lookup; ReportDataProvider holds that
		// mapping.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("folder", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderList(children);
	}
	
	@Override
	public List<FolderDocGenProxy> getFolderChildren(String sortingProperty) {
		// The property string is handed to the lookup unchanged as the attribute to sort by.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("folder", sortingProperty);
		return ReportDataProvider.transformFolderList(children);
	}
	
	
	@Override
	public List<FolderDocGenProxy> getFolderChildrenWithCategory(String categoryID) {
		// Keeps only folder children tagged with categoryID; no ordering argument is passed, so
		// the order is whatever the inherited lookup returns.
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
		// Keeps only children in the default category; which category that is is left to the
		// inherited lookup.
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
	public boolean hasContainerChildren() {
		// Container children are looked up by the object type "container" and follow the same
		// filter and sort variants as folder children.
		return !getChildObjects("container").isEmpty();
	}

	@Override
	public List<ContainerDocGenProxy> getContainerChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("container");
		// Converted by transformContainerList, so the elements are ContainerDocGenProxy instances
		// rather than folder proxies.
		return ReportDataProvider.transformContainerList(children);
	}

	@Override
	public List<ContainerDocGenProxy> getContainerChildren(int sortingCriterion) {
		// The sorting-criterion mapping is shared with the folder variants, so a given int goes
		// through the same translation for both kinds of child.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("container", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformContainerList(children);
	}

	@Override
	public List<ContainerDocGenProxy> getContainerChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("container", sortingProperty);
		return ReportDataProvider.transformContainerList(children);
	}


	@Override
	public List<ContainerDocGenProxy> getContainerChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("container", categoryID);
		return ReportDataProvider.transformContainerList(childrenWithCategory);
	}

	@Override
	public List<ContainerDocGenProxy> getContainerChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("container", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformContainerList(childrenWithCategory);
	}

	@Override
	public List<ContainerDocGenProxy> getContainerChildrenWithCategory(String categoryID,
			String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("container", categoryID, sortingProperty);
		return ReportDataProvider.transformContainerList(childrenWithCategory);
	}

	@Override
	public List<ContainerDocGenProxy> getContainerChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("container");
		return ReportDataProvider.transformContainerList(childrenWithDefaultCategory);
	}

	@Override
	public List<ContainerDocGenProxy> getContainerChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("container", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformContainerList(childrenWithDefaultCategory);
	}

	@Override
	public List<ContainerDocGenProxy> getContainerChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("container", sortingProperty);
		return ReportDataProvider.transformContainerList(childrenWithDefaultCategory);
	}
	
}
