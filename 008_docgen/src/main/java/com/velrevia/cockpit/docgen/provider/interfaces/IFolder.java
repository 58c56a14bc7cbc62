package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

/**
 * Folder node of the project tree; custom properties are read through ICustomPropertiesAccess.
 */
public interface IFolder extends ICustomPropertiesAccess{

	String getUniqueIdentifier();
	
	String getName();

	List<String> getDescription();
	
	
	
	/**
	 * Check this before getParent, which may return null.
	 */
	boolean hasParent();
	
	IFolder getParent();	// may return null
	
	
	
	boolean hasSubFolders();

	List<? extends IFolder> getSubFolders();	// TODO: rename to getSubFoldersSortedByName
	
	/**
	 * Variant of getSubFolders() whose order is chosen by sortKey.
	 */
	List<? extends IFolder> getSubFolders(String sortKey);
	
	List<? extends IFolder> getSubFoldersWithCategory(String categoryID);

	List<? extends IFolder> getSubFoldersWithCategory(String categoryID, String sortKey);

	List<IFolder> getSubFoldersWithDefaultCategory();

	List<IFolder> getSubFoldersWithDefaultCategory(String sortKey);
	

	
	/**
	 * Check this before getSubFolder(name), which may return null.
	 */
	boolean hasSubFolder(String name);
	
	IFolder getSubFolder(String name);	// may return null
	
	
		
	boolean containsPlans();

	List<? extends IPlan> getPlans();	// TODO: rename to getPlansSortedByName

	/**
	 * Covers this folder and all its descendant folders, unlike getPlans().
	 */
	List<? extends IPlan> getAllPlansOfSubTree();	// TODO: rename to getAllPlansOfSubTreeSortedByName

	List<? extends IPlan> getPlansSortedBy(String sortKey);

	List<? extends IPlan> getPlansWithCategory(String categoryID);	// TODO: rename to getPlansWithCategorySortedByName

	List<? extends IPlan> getAllPlansOfSubTreeWithCategory(String categoryID);	// TODO: rename to getAllPlansOfSubTreeWithCategorySortedByName
	
	List<? extends IPlan> getPlansWithCategorySortedBy(String categoryID, String sortKey);

	List<? extends IPlan> getPlansWithDefaultCategory();	// TODO: rename to getPlansWithDefaultCategorySortedByName

	List<? extends IPlan> getAllPlansOfSubTreeWithDefaultCategory(); // TODO: rename to getAllPlansOfSubTreeWithDefaultCategorySortedByName

	List<? extends IPlan> getPlansWithDefaultCategorySortedBy(String sortKey);
	
	
	public IRecord toRecord();
}
