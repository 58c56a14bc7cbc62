/*
 * Describes one node of a folder tree: its name, description lines, ID prefixes for texts and
 * pictures, its parent folder and two kinds of children, subfolders and containers. Child queries
 * repeat the provider's pattern of three sort forms combined with no filter, a category or the
 * default category, and each child kind has a boolean check next to its list getters.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IFolder extends IGenericModuleData {

	public String getName();

	public List<String> getDescription();

	/**
	 * Both prefixes are plain Strings, and no method here combines them with the IDs returned by
	 * IText.getID or IPicture.getID.
	 */
	public String getTextIDPrefix();

	public String getPictureIDPrefix();

	// -------------------------------- parent in composition (inverse)

	public boolean hasFolderParent();

	/**
	 * The parent comes back as one IFolder while children come back as lists, so the tree can be
	 * walked up and down from any folder.
	 */
	public IFolder getParentFolder();

	// -------------------------------- children in composition

	public boolean hasFolderChildren();

	public List<? extends IFolder> getFolderChildren();

	public List<? extends IFolder> getFolderChildren(int sortAttribute);

	public List<? extends IFolder> getFolderChildren(String sortAttribute);

	public List<? extends IFolder> getFolderChildrenWithCategory(String category);

	public List<? extends IFolder> getFolderChildrenWithCategory(String category, int sortAttribute);

	public List<? extends IFolder> getFolderChildrenWithCategory(String category, String sortAttribute);

	public List<? extends IFolder> getFolderChildrenWithDefaultCategory();

	public List<? extends IFolder> getFolderChildrenWithDefaultCategory(int sortAttribute);

	public List<? extends IFolder> getFolderChildrenWithDefaultCategory(String sortAttribute);

	public boolean hasContainerChildren();

	public List<? extends IContainer> getContainerChildren();

	public List<? extends IContainer> getContainerChildren(int sortAttribute);

	public List<? extends IContainer> getContainerChildren(String sortAttribute);

	public List<? extends IContainer> getContainerChildrenWithCategory(String category);

	public List<? extends IContainer> getContainerChildrenWithCategory(String category, int sortAttribute);

	public List<? extends IContainer> getContainerChildrenWithCategory(String category, String sortAttribute);

	public List<? extends IContainer> getContainerChildrenWithDefaultCategory();

	public List<? extends IContainer> getContainerChildrenWithDefaultCategory(int sortAttribute);

	public List<? extends IContainer> getContainerChildrenWithDefaultCategory(String sortAttribute);

}
