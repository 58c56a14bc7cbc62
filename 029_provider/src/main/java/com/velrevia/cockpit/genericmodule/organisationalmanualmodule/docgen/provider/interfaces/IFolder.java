/*
 * Models one node of a folder tree. A folder has a name, description lines and a role-criterion ID
 * prefix, and it may have one parent folder. It holds two kinds of children: sub-folders and
 * IRoleCriterion items. For each kind of child there is a has-check and a set of list overloads.
 * The overloads take no filter, an int sort code, a category, a category with a sub-category, or a
 * default category.
 */
package com.velrevia.cockpit.genericmodule.organisationalmanualmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IFolder extends IGenericModuleData {

	public String getName();

	public List<String> getDescription();

	public String getRoleCriterionIDPrefix();


	public boolean hasFolderParent();

	public IFolder getParentFolder();


	public boolean hasFolderChildren();

	/**
	 * The ? extends wildcard lets an implementation return a list typed to its own subclass.
	 * Callers read the elements as IFolder, but the compiler rejects adding any element except
	 * null. The same holds for every list getter in these interfaces.
	 */
	public List<? extends IFolder> getFolderChildren();

	public List<? extends IFolder> getFolderChildren(int sortType);

	public List<? extends IFolder> getFolderChildren(String category);


	public List<? extends IFolder> getFolderChildrenWithCategory(String category);

	public List<? extends IFolder> getFolderChildrenWithCategory(String category, int sortType);

	public List<? extends IFolder> getFolderChildrenWithCategory(String category, String subCategory);


	public List<? extends IFolder> getFolderChildrenWithDefaultCategory();

	public List<? extends IFolder> getFolderChildrenWithDefaultCategory(int sortType);

	public List<? extends IFolder> getFolderChildrenWithDefaultCategory(String defaultCategory);


	public boolean hasRoleCriterionChildren();

	public List<? extends IRoleCriterion> getRoleCriterionChildren();

	public List<? extends IRoleCriterion> getRoleCriterionChildren(int sortType);

	public List<? extends IRoleCriterion> getRoleCriterionChildren(String category);


	public List<? extends IRoleCriterion> getRoleCriterionChildrenWithCategory(String category);

	public List<? extends IRoleCriterion> getRoleCriterionChildrenWithCategory(String category, int sortType);

	public List<? extends IRoleCriterion> getRoleCriterionChildrenWithCategory(String category, String subCategory);


	public List<? extends IRoleCriterion> getRoleCriterionChildrenWithDefaultCategory();

	public List<? extends IRoleCriterion> getRoleCriterionChildrenWithDefaultCategory(int sortType);

	public List<? extends IRoleCriterion> getRoleCriterionChildrenWithDefaultCategory(String defaultCategory);

}
