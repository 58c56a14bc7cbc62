/*
 * Serves as the entry point for reading organisational-manual data. It returns folders and role
 * criteria across the whole set, for the roots only, for a history entry, or for a model element
 * ID, and it can find a single folder by ID. Most families repeat the overload pattern of
 * IFolder's child getters. The sortType parameters in both interfaces take an int, the same type
 * the sort-code getters at the top return.
 */
package com.velrevia.cockpit.genericmodule.organisationalmanualmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;

import java.util.List;

public interface IOrganisationalManualDataProvider {

	/**
	 * Sort codes come from instance getters, not interface constants, so each implementation
	 * decides the numeric values. Pass what these getters return rather than literal numbers,
	 * because nothing here fixes which number means which order.
	 */
	public int getSORT_FOLDER_BY_NAME();

	/**
	 * Only one code is specific to folders. The other four name role-criterion orderings: by ID,
	 * by name, by type, or by ID together with name.
	 */
	public int getSORT_ROLECRITERION_BY_ID();

	public int getSORT_ROLECRITERION_BY_NAME();

	public int getSORT_ROLECRITERION_BY_TYPE();

	public int getSORT_ROLECRITERION_BY_IDANDNAME();


	// all folders

	public List<? extends IFolder> getAllFolders();

	public List<? extends IFolder> getAllFolders(int sortType);

	/**
	 * With one argument, overload resolution picks this method for a String and the previous one
	 * for an int. Its parameter is named defaultCategory, which is also the name used in the
	 * WithDefaultCategory(String) variant.
	 */
	public List<? extends IFolder> getAllFolders(String defaultCategory);


	public List<? extends IFolder> getAllFoldersWithCategory(String category);

	public List<? extends IFolder> getAllFoldersWithCategory(String category, int sortType);

	/**
	 * This is the only filter that takes two Strings. No overload combines a sub-category with a
	 * sort code.
	 */
	public List<? extends IFolder> getAllFoldersWithCategory(String category, String subCategory);


	public List<? extends IFolder> getAllFoldersWithDefaultCategory();

	public List<? extends IFolder> getAllFoldersWithDefaultCategory(int sortType);

	public List<? extends IFolder> getAllFoldersWithDefaultCategory(String defaultCategory);


	// all root level folders

	public List<? extends IFolder> getAllRootFolders();

	public List<? extends IFolder> getAllRootFolders(int sortType);

	public List<? extends IFolder> getAllRootFolders(String defaultCategory);


	public List<? extends IFolder> getAllRootFoldersWithCategory(String category);

	public List<? extends IFolder> getAllRootFoldersWithCategory(String category, int sortType);

	public List<? extends IFolder> getAllRootFoldersWithCategory(String category, String subCategory);


	public List<? extends IFolder> getAllRootFoldersWithDefaultCategory();

	public List<? extends IFolder> getAllRootFoldersWithDefaultCategory(int sortType);

	public List<? extends IFolder> getAllRootFoldersWithDefaultCategory(String defaultCategory);


	// all folders for a specific history item
	public List<? extends IFolder> getAllFoldersForHistoryItem(IHistoryEntry historyEntry);



	// all role criterions

	public List<? extends IRoleCriterion> getAllRoleCriterions();

	public List<? extends IRoleCriterion> getAllRoleCriterions(int sortType);

	public List<? extends IRoleCriterion> getAllRoleCriterions(String defaultCategory);


	public List<? extends IRoleCriterion> getAllRoleCriterionsWithCategory(String category);

	public List<? extends IRoleCriterion> getAllRoleCriterionsWithCategory(String category, int sortType);

	public List<? extends IRoleCriterion> getAllRoleCriterionsWithCategory(String category, String subCategory);


	public List<? extends IRoleCriterion> getAllRoleCriterionsWithDefaultCategory();

	public List<? extends IRoleCriterion> getAllRoleCriterionsWithDefaultCategory(int sortType);

	public List<? extends IRoleCriterion> getAllRoleCriterionsWithDefaultCategory(String defaultCategory);


	// all root level role criterions

	public List<? extends IRoleCriterion> getAllRootRoleCriterions();

	public List<? extends IRoleCriterion> getAllRootRoleCriterions(int sortType);

	public List<? extends IRoleCriterion> getAllRootRoleCriterions(String defaultCategory);


	public List<? extends IRoleCriterion> getAllRootRoleCriterionsWithCategory(String category);

	public List<? extends IRoleCriterion> getAllRootRoleCriterionsWithCategory(String category, int sortType);

	public List<? extends IRoleCriterion> getAllRootRoleCriterionsWithCategory(String category, String subCategory);


	public List<? extends IRoleCriterion> getAllRootRoleCriterionsWithDefaultCategory();

	public List<? extends IRoleCriterion> getAllRootRoleCriterionsWithDefaultCategory(int sortType);

	public List<? extends IRoleCriterion> getAllRootRoleCriterionsWithDefaultCategory(String defaultCategory);



	// all role criterions for a model element


	public boolean hasRoleCriterionsForModelElement(String modelElementID);

	/**
	 * Model elements are identified only by a String ID. This family offers only the plain, int
	 * sort and defaultCategory shapes, with no category or sub-category filter.
	 */
	public List<? extends IRoleCriterion> getAllRoleCriterionsForModelElement(String modelElementID);

	public List<? extends IRoleCriterion> getAllRoleCriterionsForModelElement(String modelElementID, int sortType);

	public List<? extends IRoleCriterion> getAllRoleCriterionsForModelElement(String modelElementID, String defaultCategory);


	public List<? extends IRoleCriterion> getAllRoleCriterionsNotLinkedToAnyModelElement();

	public List<? extends IRoleCriterion> getAllRoleCriterionsNotLinkedToAnyModelElement(int sortType);

	public List<? extends IRoleCriterion> getAllRoleCriterionsNotLinkedToAnyModelElement(String defaultCategory);



	// all role criterions for a specific history item
	public List<? extends IRoleCriterion> getAllRoleCriterionsForHistoryItem(IHistoryEntry historyEntry);


	// other

	public IFolder findFolder(String folderID);

	/**
	 * Returns plain strings. IRoleCriterion.getType is also a String, so this list is the only
	 * place these interfaces expose candidate type values.
	 */
	public List<String> getKnownValuesForRoleCriterionType();


}
