/*
 * Declares the report view of a capability folder, which can nest: it may have a parent folder,
 * child folders and child capabilities, the same shape as ResourceFolderDocGenProxy for resources.
 * Each child family has an existence test and nine list accessors, combining all, a given category
 * or the default category with no sorting, a numeric criterion or a named property.
 * Implementations are expected to keep each has-method consistent with the matching list being
 * non-empty.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface ICapabilityFolder extends IGenericModuleData{


	public String getName();
	public List<String> getDescription();

	/**
	 * Prefix for the IDs of this folder's capabilities, like getResourceIDPrefix on resource
	 * folders.
	 */
	public String getCapabilityIDPrefix();


	/**
	 * Should be true exactly when getParentCapabilityFolder finds a folder parent.
	 */
	public boolean hasCapabilityFolderParent();

	public ICapabilityFolder getParentCapabilityFolder();

	public boolean hasCapabilityFolderChildren();

	public List<? extends ICapabilityFolder> getCapabilityFolderChildren();

	/**
	 * In the resource folder implementation, this form maps the int to an attribute ID and then
	 * sorts like the String form.
	 */
	public List<? extends ICapabilityFolder> getCapabilityFolderChildren(int sortingCriterion);

	public List<? extends ICapabilityFolder> getCapabilityFolderChildren(String sortingProperty);

	public List<? extends ICapabilityFolder> getCapabilityFolderChildrenWithCategory(String categoryID);

	public List<? extends ICapabilityFolder> getCapabilityFolderChildrenWithCategory(String categoryID, int sortingCriterion);

	public List<? extends ICapabilityFolder> getCapabilityFolderChildrenWithCategory(String categoryID, String sortingProperty);

	public List<? extends ICapabilityFolder> getCapabilityFolderChildrenWithDefaultCategory();

	public List<? extends ICapabilityFolder> getCapabilityFolderChildrenWithDefaultCategory(int sortingCriterion);

	public List<? extends ICapabilityFolder> getCapabilityFolderChildrenWithDefaultCategory(String sortingProperty);



	/**
	 * Covers capabilities directly inside this folder; nested folders are reached through the
	 * folder accessors above.
	 */
	public boolean hasCapabilityChildren();

	public List<? extends ICapability> getCapabilityChildren();

	public List<? extends ICapability> getCapabilityChildren(int sortingCriterion);

	public List<? extends ICapability> getCapabilityChildren(String sortingProperty);

	public List<? extends ICapability> getCapabilityChildrenWithCategory(String categoryID);

	public List<? extends ICapability> getCapabilityChildrenWithCategory(String categoryID, int sortingCriterion);

	public List<? extends ICapability> getCapabilityChildrenWithCategory(String categoryID, String sortingProperty);

	public List<? extends ICapability> getCapabilityChildrenWithDefaultCategory();

	public List<? extends ICapability> getCapabilityChildrenWithDefaultCategory(int sortingCriterion);

	public List<? extends ICapability> getCapabilityChildrenWithDefaultCategory(String sortingProperty);





}
