/*
 * Declares the top-level queries over folders and the four item types IStrength, IWeakness,
 * IOpportunity and IThreat. Folders have all, root and history-entry queries plus findFolder,
 * which returns a single folder by name. Each item type has those queries and adds lookups by
 * model element ID and for items linked to no model element. The all and root groups offer nine
 * overloads each, combining plain, custom-category and default-category filters with no extra
 * argument, an int sortBy or a customAssociationName. Returned folders lead on to their children
 * through IFolder's getters.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;

import java.util.List;

public interface ISwotDataProvider {

	// sort orders
	int getSORT_FOLDER_BY_NAME();

	/**
	 * Strength and weakness codes cover name and relevance, while opportunity and threat codes
	 * cover name, probability and impact, matching the String getters that each item interface
	 * declares.
	 */
	int getSORT_STRENGTH_BY_NAME();

	int getSORT_STRENGTH_BY_RELEVANCE();

	int getSORT_WEAKNESS_BY_NAME();

	int getSORT_WEAKNESS_BY_RELEVANCE();

	int getSORT_OPPORTUNITY_BY_NAME();

	/**
	 * Probability and impact are String on the item interfaces, so this interface leaves open
	 * whether ordering by them is textual or uses some ranking.
	 */
	int getSORT_OPPORTUNITY_BY_PROBABILITY();

	int getSORT_OPPORTUNITY_BY_IMPACT();

	int getSORT_THREAT_BY_NAME();

	int getSORT_THREAT_BY_PROBABILITY();

	int getSORT_THREAT_BY_IMPACT();

	/******************************************************
	 * Folders (Rubrik)
	 */
	// Folder: Get all
	List<? extends IFolder> getAllFolders();

	/**
	 * Every sortBy parameter is a plain int, so the compiler accepts a threat code in a folder
	 * query, and only the implementation can reject it.
	 */
	List<? extends IFolder> getAllFolders(int sortBy);

	/**
	 * No method in this interface takes both sortBy and customAssociationName, so sorting and a
	 * custom association cannot be combined in one call.
	 */
	List<? extends IFolder> getAllFolders(String customAssociationName);

	List<? extends IFolder> getAllFoldersWithCategory(String customCategory); // default association

	List<? extends IFolder> getAllFoldersWithCategory(String customCategory, int sortBy);

	/**
	 * The category comes first and the association second; both are String, so swapping them
	 * compiles.
	 */
	List<? extends IFolder> getAllFoldersWithCategory(String customCategory, String customAssociationName);

	/**
	 * The default-category forms mirror the three category shapes without the category argument.
	 */
	List<? extends IFolder> getAllFoldersWithDefaultCategory();

	List<? extends IFolder> getAllFoldersWithDefaultCategory(int sortBy);

	List<? extends IFolder> getAllFoldersWithDefaultCategory(String customAssociationName);

	// Folder: Get root
	List<? extends IFolder> getAllRootFolders();

	/**
	 * The root queries repeat the nine get-all shapes; the interface states no rule for which
	 * folders count as root.
	 */
	List<? extends IFolder> getAllRootFolders(int sortBy);

	List<? extends IFolder> getAllRootFolders(String customAssociationName);

	List<? extends IFolder> getAllRootFoldersWithCategory(String customCategory); // default association

	List<? extends IFolder> getAllRootFoldersWithCategory(String customCategory, int sortBy);

	List<? extends IFolder> getAllRootFoldersWithCategory(String customCategory, String customAssociationName);

	List<? extends IFolder> getAllRootFoldersWithDefaultCategory();

	List<? extends IFolder> getAllRootFoldersWithDefaultCategory(int sortBy);

	/**
	 * Folders get no model-element or unlinked queries, and their history-entry query takes only
	 * an IHistoryEntry, with no sort, category or association variant.
	 */
	List<? extends IFolder> getAllRootFoldersWithDefaultCategory(String customAssociationName);

	// Folder: Get root for History item
	List<? extends IFolder> getAllFoldersForHistoryItem(IHistoryEntry historyItem);

	/******************************************************
	 * Strengths
	 */
	// Strength: Get all
	List<? extends IStrength> getAllStrengths();

	/**
	 * Each item type repeats the folder block's nine all and nine root overloads, then adds
	 * model-element, unlinked and history-entry queries.
	 */
	List<? extends IStrength> getAllStrengths(int sortBy);

	List<? extends IStrength> getAllStrengths(String customAssociationName);

	List<? extends IStrength> getAllStrengthsWithCategory(String customCategory); // default association

	/**
	 * In the category-with-sort forms the category comes first and sortBy last, the same order as
	 * in IFolder.
	 */
	List<? extends IStrength> getAllStrengthsWithCategory(String customCategory, int sortBy);

	List<? extends IStrength> getAllStrengthsWithCategory(String customCategory, String customAssociationName);

	List<? extends IStrength> getAllStrengthsWithDefaultCategory();

	List<? extends IStrength> getAllStrengthsWithDefaultCategory(int sortBy);

	List<? extends IStrength> getAllStrengthsWithDefaultCategory(String customAssociationName);

	// Strength: Get root
	List<? extends IStrength> getAllRootStrengths();

	List<? extends IStrength> getAllRootStrengths(int sortBy);

	List<? extends IStrength> getAllRootStrengths(String customAssociationName);

	List<? extends IStrength> getAllRootStrengthsWithCategory(String customCategory); // default association

	List<? extends IStrength> getAllRootStrengthsWithCategory(String customCategory, int sortBy);

	List<? extends IStrength> getAllRootStrengthsWithCategory(String customCategory, String customAssociationName);

	List<? extends IStrength> getAllRootStrengthsWithDefaultCategory();

	List<? extends IStrength> getAllRootStrengthsWithDefaultCategory(int sortBy);

	List<? extends IStrength> getAllRootStrengthsWithDefaultCategory(String customAssociationName);

	// Strength: linked to a ModelElement
	boolean hasStrengthsForModelElement(String modelElementID);

	/**
	 * modelElementID is a plain String; the boolean has-check lets a caller skip building the
	 * list, and these list forms have no category filter.
	 */
	List<? extends IStrength> getAllStrengthsForModelElement(String modelElementID);

	List<? extends IStrength> getAllStrengthsForModelElement(String modelElementID, int sortBy);

	/**
	 * Unlike the category groups, the model-element queries stop at three overloads: plain, sortBy
	 * and customAssociationName.
	 */
	List<? extends IStrength> getAllStrengthsForModelElement(String modelElementID, String customAssociationName);

	// Strength: not linked to any ModelElement
	List<? extends IStrength> getAllStrengthsNotLinkedToAnyModelElement();

	/**
	 * The unlinked queries take no ID and also lack category variants.
	 */
	List<? extends IStrength> getAllStrengthsNotLinkedToAnyModelElement(int sortBy);

	/**
	 * The history-entry query that follows has a single overload, like the folder one.
	 */
	List<? extends IStrength> getAllStrengthsNotLinkedToAnyModelElement(String customAssociationName);

	// Strength: Get for History item
	List<? extends IStrength> getAllStrengthsForHistoryItem(IHistoryEntry historyItem);

	/******************************************************
	 * Weaknesss
	 */
	// Weakness: Get all
	List<? extends IWeakness> getAllWeaknesss();

	/**
	 * Same layout as the strength block, with IWeakness as the element type.
	 */
	List<? extends IWeakness> getAllWeaknesss(int sortBy);

	List<? extends IWeakness> getAllWeaknesss(String customAssociationName);

	List<? extends IWeakness> getAllWeaknesssWithCategory(String customCategory); // default association

	List<? extends IWeakness> getAllWeaknesssWithCategory(String customCategory, int sortBy);

	List<? extends IWeakness> getAllWeaknesssWithCategory(String customCategory, String customAssociationName);

	List<? extends IWeakness> getAllWeaknesssWithDefaultCategory();

	List<? extends IWeakness> getAllWeaknesssWithDefaultCategory(int sortBy);

	List<? extends IWeakness> getAllWeaknesssWithDefaultCategory(String customAssociationName);

	// Weakness: Get root
	List<? extends IWeakness> getAllRootWeaknesss();

	List<? extends IWeakness> getAllRootWeaknesss(int sortBy);

	List<? extends IWeakness> getAllRootWeaknesss(String customAssociationName);

	List<? extends IWeakness> getAllRootWeaknesssWithCategory(String customCategory); // default association

	List<? extends IWeakness> getAllRootWeaknesssWithCategory(String customCategory, int sortBy);

	List<? extends IWeakness> getAllRootWeaknesssWithCategory(String customCategory, String customAssociationName);

	List<? extends IWeakness> getAllRootWeaknesssWithDefaultCategory();

	List<? extends IWeakness> getAllRootWeaknesssWithDefaultCategory(int sortBy);

	List<? extends IWeakness> getAllRootWeaknesssWithDefaultCategory(String customAssociationName);

	// Weakness: linked to a ModelElement
	boolean hasWeaknesssForModelElement(String modelElementID);

	List<? extends IWeakness> getAllWeaknesssForModelElement(String modelElementID);

	List<? extends IWeakness> getAllWeaknesssForModelElement(String modelElementID, int sortBy);

	List<? extends IWeakness> getAllWeaknesssForModelElement(String modelElementID, String customAssociationName);

	// Weakness: not linked to any ModelElement
	List<? extends IWeakness> getAllWeaknesssNotLinkedToAnyModelElement();

	List<? extends IWeakness> getAllWeaknesssNotLinkedToAnyModelElement(int sortBy);

	List<? extends IWeakness> getAllWeaknesssNotLinkedToAnyModelElement(String customAssociationName);

	// Weakness: Get for History item
	List<? extends IWeakness> getAllWeaknesssForHistoryItem(IHistoryEntry historyItem);

	/******************************************************
	 * Opportunities (Chancen)
	 */
	// Opportunity: Get all
	List<? extends IOpportunity> getAllOpportunitys();

	/**
	 * Same layout again with IOpportunity; this type's sort codes offer probability and impact
	 * orders in place of relevance.
	 */
	List<? extends IOpportunity> getAllOpportunitys(int sortBy);

	List<? extends IOpportunity> getAllOpportunitys(String customAssociationName);

	List<? extends IOpportunity> getAllOpportunitysWithCategory(String customCategory); // default association

	List<? extends IOpportunity> getAllOpportunitysWithCategory(String customCategory, int sortBy);

	List<? extends IOpportunity> getAllOpportunitysWithCategory(String customCategory, String customAssociationName);

	List<? extends IOpportunity> getAllOpportunitysWithDefaultCategory();

	List<? extends IOpportunity> getAllOpportunitysWithDefaultCategory(int sortBy);

	List<? extends IOpportunity> getAllOpportunitysWithDefaultCategory(String customAssociationName);

	// Opportunity: Get root
	List<? extends IOpportunity> getAllRootOpportunitys();

	List<? extends IOpportunity> getAllRootOpportunitys(int sortBy);

	List<? extends IOpportunity> getAllRootOpportunitys(String customAssociationName);

	List<? extends IOpportunity> getAllRootOpportunitysWithCategory(String customCategory); // default association

	List<? extends IOpportunity> getAllRootOpportunitysWithCategory(String customCategory, int sortBy);

	List<? extends IOpportunity> getAllRootOpportunitysWithCategory(String customCategory, String customAssociationName);

	List<? extends IOpportunity> getAllRootOpportunitysWithDefaultCategory();

	List<? extends IOpportunity> getAllRootOpportunitysWithDefaultCategory(int sortBy);

	List<? extends IOpportunity> getAllRootOpportunitysWithDefaultCategory(String customAssociationName);

	// Opportunity: linked to a ModelElement
	boolean hasOpportunitysForModelElement(String modelElementID);

	List<? extends IOpportunity> getAllOpportunitysForModelElement(String modelElementID);

	/**
	 * Here sortBy follows the ID, and any int compiles, including folder codes.
	 */
	List<? extends IOpportunity> getAllOpportunitysForModelElement(String modelElementID, int sortBy);

	List<? extends IOpportunity> getAllOpportunitysForModelElement(String modelElementID, String customAssociationName);

	// Opportunity: not linked to any ModelElement
	List<? extends IOpportunity> getAllOpportunitysNotLinkedToAnyModelElement();

	List<? extends IOpportunity> getAllOpportunitysNotLinkedToAnyModelElement(int sortBy);

	List<? extends IOpportunity> getAllOpportunitysNotLinkedToAnyModelElement(String customAssociationName);

	// Opportunity: Get for History item
	List<? extends IOpportunity> getAllOpportunitysForHistoryItem(IHistoryEntry historyItem);

	/******************************************************
	 * Threats (Gefahren)
	 */
	// Threat: Get all
	List<? extends IThreat> getAllThreats();

	/**
	 * Same layout with IThreat, whose item interface carries probability and impact as
	 * IOpportunity does.
	 */
	List<? extends IThreat> getAllThreats(int sortBy);

	List<? extends IThreat> getAllThreats(String customAssociationName);

	List<? extends IThreat> getAllThreatsWithCategory(String customCategory); // default association

	List<? extends IThreat> getAllThreatsWithCategory(String customCategory, int sortBy);

	List<? extends IThreat> getAllThreatsWithCategory(String customCategory, String customAssociationName);

	List<? extends IThreat> getAllThreatsWithDefaultCategory();

	List<? extends IThreat> getAllThreatsWithDefaultCategory(int sortBy);

	List<? extends IThreat> getAllThreatsWithDefaultCategory(String customAssociationName);

	// Threat: Get root
	List<? extends IThreat> getAllRootThreats();

	List<? extends IThreat> getAllRootThreats(int sortBy);

	List<? extends IThreat> getAllRootThreats(String customAssociationName);

	List<? extends IThreat> getAllRootThreatsWithCategory(String customCategory); // default association

	List<? extends IThreat> getAllRootThreatsWithCategory(String customCategory, int sortBy);

	List<? extends IThreat> getAllRootThreatsWithCategory(String customCategory, String customAssociationName);

	List<? extends IThreat> getAllRootThreatsWithDefaultCategory();

	List<? extends IThreat> getAllRootThreatsWithDefaultCategory(int sortBy);

	List<? extends IThreat> getAllRootThreatsWithDefaultCategory(String customAssociationName);

	// Threat: linked to a ModelElement
	boolean hasThreatsForModelElement(String modelElementID);

	/**
	 * The interface does not say whether an ID that matches nothing yields an empty list or null;
	 * hasThreatsForModelElement answers the question without building a list.
	 */
	List<? extends IThreat> getAllThreatsForModelElement(String modelElementID);

	List<? extends IThreat> getAllThreatsForModelElement(String modelElementID, int sortBy);

	List<? extends IThreat> getAllThreatsForModelElement(String modelElementID, String customAssociationName);

	// Threat: not linked to any ModelElement
	List<? extends IThreat> getAllThreatsNotLinkedToAnyModelElement();

	List<? extends IThreat> getAllThreatsNotLinkedToAnyModelElement(int sortBy);

	List<? extends IThreat> getAllThreatsNotLinkedToAnyModelElement(String customAssociationName);

	// Threat: Get for History item
	List<? extends IThreat> getAllThreatsForHistoryItem(IHistoryEntry historyItem);

	/************************************************************
	 * Search functionality
	 */

	IFolder findFolder(String name);

	/**
	 * The six known-value getters return List<String>, the same element type as getRelevance,
	 * getProbability and getImpact; strengths and weaknesses have relevance lists, while
	 * opportunities and threats have probability and impact lists.
	 */
	List<String> getKnownValuesForStrengthRelevance();

	List<String> getKnownValuesForWeaknessRelevance();

	List<String> getKnownValuesForOpportunityProbability();

	List<String> getKnownValuesForOpportunityImpact();

	List<String> getKnownValuesForThreatProbability();

	/**
	 * No known-value getter exists for names or descriptions, only for relevance, probability and
	 * impact.
	 */
	List<String> getKnownValuesForThreatImpact();

}
