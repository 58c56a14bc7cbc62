/*
 * Declares a folder node that can hold subfolders and the four item types IStrength, IWeakness,
 * IOpportunity and IThreat. Each child kind has a has-check plus nine list getters: plain, with a
 * custom category and with the default category, each taking nothing, an int sortBy or a
 * customAssociationName. The item interfaces point back through hasFolderParent and
 * getParentFolder, so a tree can be walked both down and up. The lists use ? extends, so callers
 * cannot add any element other than null to them.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IFolder extends IGenericModuleData {

	// basic stuff
	String getName();

	List<String> getDescription();

	// hierarchy
	boolean hasFolderParent();

	/**
	 * Check hasFolderParent first, because the interface does not say what this returns for a
	 * folder that has no parent.
	 */
	IFolder getParentFolder();

	/**
	 * The interface does not say whether the child getters give an empty list or null when this is
	 * false, so testing here first avoids relying on either.
	 */
	boolean hasFolderChildren();

	List<? extends IFolder> getFolderChildren();

	/**
	 * sortBy is a bare int, and the signature accepts any value; the only sort values in these
	 * interfaces come from the getSORT_ getters of ISwotDataProvider.
	 */
	List<? extends IFolder> getFolderChildren(int sortBy);

	/**
	 * No overload takes both sortBy and customAssociationName, so one call cannot pick a sort
	 * order and a custom association together.
	 */
	List<? extends IFolder> getFolderChildren(String customAssociationName);

	List<? extends IFolder> getFolderChildrenWithCategory(String customCategory);

	List<? extends IFolder> getFolderChildrenWithCategory(String customCategory, int sortBy);

	/**
	 * Both arguments are String with the category first, so swapping them still compiles.
	 */
	List<? extends IFolder> getFolderChildrenWithCategory(String customCategory, String customAssociationName);

	List<? extends IFolder> getFolderChildrenWithDefaultCategory();

	List<? extends IFolder> getFolderChildrenWithDefaultCategory(int sortBy);

	List<? extends IFolder> getFolderChildrenWithDefaultCategory(String customAssociationName);

	// Contains Strength children
	boolean hasStrengthChildren();

	/**
	 * Each returned IStrength also exposes getParentFolder, so a child can lead back to an
	 * IFolder.
	 */
	List<? extends IStrength> getStrengthChildren();

	List<? extends IStrength> getStrengthChildren(int sortBy);

	List<? extends IStrength> getStrengthChildren(String customAssociationName);

	List<? extends IStrength> getStrengthChildrenWithCategory(String customCategory);

	List<? extends IStrength> getStrengthChildrenWithCategory(String customCategory, int sortBy);

	List<? extends IStrength> getStrengthChildrenWithCategory(String customCategory, String customAssociationName);

	List<? extends IStrength> getStrengthChildrenWithDefaultCategory();

	List<? extends IStrength> getStrengthChildrenWithDefaultCategory(int sortBy);

	List<? extends IStrength> getStrengthChildrenWithDefaultCategory(String customAssociationName);

	// Contains Weakness children
	boolean hasWeaknessChildren();

	List<? extends IWeakness> getWeaknessChildren();

	List<? extends IWeakness> getWeaknessChildren(int sortBy);

	List<? extends IWeakness> getWeaknessChildren(String customAssociationName);

	List<? extends IWeakness> getWeaknessChildrenWithCategory(String customCategory);

	List<? extends IWeakness> getWeaknessChildrenWithCategory(String customCategory, int sortBy);

	List<? extends IWeakness> getWeaknessChildrenWithCategory(String customCategory, String customAssociationName);

	List<? extends IWeakness> getWeaknessChildrenWithDefaultCategory();

	List<? extends IWeakness> getWeaknessChildrenWithDefaultCategory(int sortBy);

	List<? extends IWeakness> getWeaknessChildrenWithDefaultCategory(String customAssociationName);

	// Contains Opportunity children
	boolean hasOpportunityChildren();

	List<? extends IOpportunity> getOpportunityChildren();

	List<? extends IOpportunity> getOpportunityChildren(int sortBy);

	List<? extends IOpportunity> getOpportunityChildren(String customAssociationName);

	List<? extends IOpportunity> getOpportunityChildrenWithCategory(String customCategory);

	List<? extends IOpportunity> getOpportunityChildrenWithCategory(String customCategory, int sortBy);

	List<? extends IOpportunity> getOpportunityChildrenWithCategory(String customCategory, String customAssociationName);

	List<? extends IOpportunity> getOpportunityChildrenWithDefaultCategory();

	List<? extends IOpportunity> getOpportunityChildrenWithDefaultCategory(int sortBy);

	List<? extends IOpportunity> getOpportunityChildrenWithDefaultCategory(String customAssociationName);

	// Contains Threat children
	boolean hasThreatChildren();

	List<? extends IThreat> getThreatChildren();

	List<? extends IThreat> getThreatChildren(int sortBy);

	List<? extends IThreat> getThreatChildren(String customAssociationName);

	List<? extends IThreat> getThreatChildrenWithCategory(String customCategory);

	List<? extends IThreat> getThreatChildrenWithCategory(String customCategory, int sortBy);

	List<? extends IThreat> getThreatChildrenWithCategory(String customCategory, String customAssociationName);

	List<? extends IThreat> getThreatChildrenWithDefaultCategory();

	List<? extends IThreat> getThreatChildrenWithDefaultCategory(int sortBy);

	List<? extends IThreat> getThreatChildrenWithDefaultCategory(String customAssociationName);

}
