/*
 * Declares the queries a template can make over the data, grouped by six item kinds: report sets,
 * reports, report configurations, source sets, macro definitions and scripts. Sort constants come
 * first, exposed as int getters. Each kind has a grid of list queries: unfiltered, filtered by an
 * explicit category ID, or filtered by the default category. Each of these is unsorted, sorted by
 * an int criterion, or sorted by a named property. Five kinds repeat that grid for root items
 * only, but report configurations have no root queries. Each kind ends with one history-entry
 * lookup, and report sets and source sets also have single lookups by ID.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;

import java.util.List;

/**
 * Provides access to the data of the Report Designer module.
 * 
 */
public interface IReportDataProvider {
	
	//CONSTANTS
	public int getSORT_REPORTSET_BY_NAME();
	
	/**
	 * The constants are instance getters returning int, the same type taken by every
	 * sortingCriterion overload below, so a caller holding only a provider instance can read them.
	 */
	public int getSORT_REPORT_BY_ID();
	
	public int getSORT_REPORT_BY_TITLE();
	
	public int getSORT_REPORT_BY_IDANDTITLE();
	
	public int getSORT_REPORTCONFIGURATION_BY_NAME();
	
	public int getSORT_SOURCESET_BY_NAME();
	
	/**
	 * The three macro definition constants match, by name, the getID, getTitle and getIDandTitle
	 * getters of IMacroDefinition.
	 */
	public int getSORT_MACRODEFINITION_BY_ID();
	
	public int getSORT_MACRODEFINITION_BY_TITLE();
	
	public int getSORT_MACRODEFINITION_BY_IDANDTITLE();
	
	/**
	 * The script constants follow the same ID, title and ID-and-title pattern as the macro
	 * definition ones.
	 */
	public int getSORT_SCRIPT_BY_ID();
	
	public int getSORT_SCRIPT_BY_TITLE();
	
	public int getSORT_SCRIPT_BY_IDANDTITLE();
	
	//ReportSet
	
	public List <? extends IReportSet> getAllReportSets();
	
	/**
	 * In the shown proxy code an int criterion is first mapped to an attribute ID, while a String
	 * sortingProperty is used as the attribute ID directly.
	 */
	public List <? extends IReportSet> getAllReportSets(int sortingCriterion);
	
	public List <? extends IReportSet> getAllReportSets(String sortingProperty);
	
	/**
	 * Filters by the given category ID; the WithDefaultCategory overloads below take no ID and
	 * select the default category instead.
	 */
	public List <? extends IReportSet> getAllReportSetsWithCategory(String categoryID);
	
	public List <? extends IReportSet> getAllReportSetsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends IReportSet> getAllReportSetsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends IReportSet> getAllReportSetsWithDefaultCategory();
	
	public List <? extends IReportSet> getAllReportSetsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends IReportSet> getAllReportSetsWithDefaultCategory(String sortingProperty);
	
	/**
	 * Root report set queries repeat the same nine filter and sort combinations as the all-items
	 * group above.
	 */
	public List <? extends IReportSet> getAllRootReportSets();
	
	public List <? extends IReportSet> getAllRootReportSets(int sortingCriterion);
	
	public List <? extends IReportSet> getAllRootReportSets(String sortingProperty);
	
	public List <? extends IReportSet> getAllRootReportSetsWithCategory(String categoryID);
	
	public List <? extends IReportSet> getAllRootReportSetsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends IReportSet> getAllRootReportSetsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends IReportSet> getAllRootReportSetsWithDefaultCategory();
	
	public List <? extends IReportSet> getAllRootReportSetsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends IReportSet> getAllRootReportSetsWithDefaultCategory(String sortingProperty);
	
	/**
	 * Takes an IHistoryEntry and has a single form, with no category or sorting overloads, unlike
	 * the grids above.
	 */
	public List<? extends IReportSet> getAllReportSetsForHistoryItem(IHistoryEntry historyItem);
	
	//Report
	
	public List <? extends IReport> getAllReports();
	
	public List <? extends IReport> getAllReports(int sortingCriterion);
	
	public List <? extends IReport> getAllReports(String sortingProperty);
	
	public List <? extends IReport> getAllReportsWithCategory(String categoryID);
	
	public List <? extends IReport> getAllReportsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends IReport> getAllReportsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends IReport> getAllReportsWithDefaultCategory();
	
	public List <? extends IReport> getAllReportsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends IReport> getAllReportsWithDefaultCategory(String sortingProperty);
	
	/**
	 * IReport documents that a root report is one whose getParentReportSet returns null, which is
	 * the case this group is named for.
	 */
	public List <? extends IReport> getAllRootReports();
	
	public List <? extends IReport> getAllRootReports(int sortingCriterion);
	
	public List <? extends IReport> getAllRootReports(String sortingProperty);
	
	public List <? extends IReport> getAllRootReportsWithCategory(String categoryID);
	
	public List <? extends IReport> getAllRootReportsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends IReport> getAllRootReportsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends IReport> getAllRootReportsWithDefaultCategory();
	
	public List <? extends IReport> getAllRootReportsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends IReport> getAllRootReportsWithDefaultCategory(String sortingProperty);
	
	/**
	 * History lookup for reports, again in one form only.
	 */
	public List<? extends IReport> getAllReportsForHistoryItem(IHistoryEntry historyItem);
	
	//ReportConfiguration
	
	public List <? extends IReportConfiguration> getAllReportConfigurations();
	
	/**
	 * Report configurations get only the all-items grid and the history lookup.
	 * IReportConfiguration navigates up to a parent report, not to a parent of its own kind.
	 */
	public List <? extends IReportConfiguration> getAllReportConfigurations(int sortingCriterion);
	
	public List <? extends IReportConfiguration> getAllReportConfigurations(String sortingProperty);
	
	public List <? extends IReportConfiguration> getAllReportConfigurationsWithCategory(String categoryID);
	
	public List <? extends IReportConfiguration> getAllReportConfigurationsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends IReportConfiguration> getAllReportConfigurationsWithCategory(String categoryID, String sortingProperty);

	public List <? extends IReportConfiguration> getAllReportConfigurationsWithDefaultCategory();
	
	public List <? extends IReportConfiguration> getAllReportConfigurationsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends IReportConfiguration> getAllReportConfigurationsWithDefaultCategory(String sortingProperty);
	
	/**
	 * History lookup for report configurations, in one form only.
	 */
	public List<? extends IReportConfiguration> getAllReportConfigurationsForHistoryItem(IHistoryEntry historyItem);
	
	//SourceSet
	
	public List <? extends ISourceSet> getAllSourceSets();
	
	/**
	 * These queries span all source sets. SourceSetDocGenProxy offers the same nine overloads
	 * scoped to one parent's source set children.
	 */
	public List <? extends ISourceSet> getAllSourceSets(int sortingCriterion);
	
	public List <? extends ISourceSet> getAllSourceSets(String sortingProperty);
	
	public List <? extends ISourceSet> getAllSourceSetsWithCategory(String categoryID);
	
	public List <? extends ISourceSet> getAllSourceSetsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends ISourceSet> getAllSourceSetsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends ISourceSet> getAllSourceSetsWithDefaultCategory();
	
	public List <? extends ISourceSet> getAllSourceSetsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends ISourceSet> getAllSourceSetsWithDefaultCategory(String sortingProperty);
	
	/**
	 * In SourceSetDocGenProxy an item counts as having a source set parent only when its parent's
	 * object type is exactly "sourceSet".
	 */
	public List <? extends ISourceSet> getAllRootSourceSets();
	
	public List <? extends ISourceSet> getAllRootSourceSets(int sortingCriterion);
	
	public List <? extends ISourceSet> getAllRootSourceSets(String sortingProperty);
	
	public List <? extends ISourceSet> getAllRootSourceSetsWithCategory(String categoryID);
	
	public List <? extends ISourceSet> getAllRootSourceSetsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends ISourceSet> getAllRootSourceSetsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends ISourceSet> getAllRootSourceSetsWithDefaultCategory();
	
	public List <? extends ISourceSet> getAllRootSourceSetsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends ISourceSet> getAllRootSourceSetsWithDefaultCategory(String sortingProperty);
	
	/**
	 * History lookup for source sets, in one form only.
	 */
	public List<? extends ISourceSet> getAllSourceSetsForHistoryItem(IHistoryEntry historyItem);
	
	//MacroDefinition
	
	public List <? extends IMacroDefinition> getAllMacroDefinitions();
	
	/**
	 * The same macro definitions can be reached per source set through
	 * SourceSetDocGenProxy.getMacroDefinitionChildren, and IMacroDefinition.getParentSourceSet
	 * leads back up.
	 */
	public List <? extends IMacroDefinition> getAllMacroDefinitions(int sortingCriterion);

	public List <? extends IMacroDefinition> getAllMacroDefinitions(String sortingProperty);
	
	public List <? extends IMacroDefinition> getAllMacroDefinitionsWithCategory(String categoryID);
	
	public List <? extends IMacroDefinition> getAllMacroDefinitionsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends IMacroDefinition> getAllMacroDefinitionsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends IMacroDefinition> getAllMacroDefinitionsWithDefaultCategory();
	
	public List <? extends IMacroDefinition> getAllMacroDefinitionsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends IMacroDefinition> getAllMacroDefinitionsWithDefaultCategory(String sortingProperty);
	
	public List <? extends IMacroDefinition> getAllRootMacroDefinitions();
	
	public List <? extends IMacroDefinition> getAllRootMacroDefinitions(int sortingCriterion);
	
	public List <? extends IMacroDefinition> getAllRootMacroDefinitions(String sortingProperty);
	
	public List <? extends IMacroDefinition> getAllRootMacroDefinitionsWithCategory(String categoryID);
	
	public List <? extends IMacroDefinition> getAllRootMacroDefinitionsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends IMacroDefinition> getAllRootMacroDefinitionsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends IMacroDefinition> getAllRootMacroDefinitionsWithDefaultCategory();
	
	public List <? extends IMacroDefinition> getAllRootMacroDefinitionsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends IMacroDefinition> getAllRootMacroDefinitionsWithDefaultCategory(String sortingProperty);
	
	/**
	 * History lookup for macro definitions, in one form only.
	 */
	public List<? extends IMacroDefinition> getAllMacroDefinitionsForHistoryItem(IHistoryEntry historyItem);
	
	//Script
	
	public List <? extends IScript> getAllScripts();
	
	/**
	 * Scripts can also be listed per source set through SourceSetDocGenProxy.getScriptChildren
	 * with the same nine overloads.
	 */
	public List <? extends IScript> getAllScripts(int sortingCriterion);
	
	public List <? extends IScript> getAllScripts(String sortingProperty);
	
	public List <? extends IScript> getAllScriptsWithCategory(String categoryID);
	
	public List <? extends IScript> getAllScriptsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends IScript> getAllScriptsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends IScript> getAllScriptsWithDefaultCategory();
	
	public List <? extends IScript> getAllScriptsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends IScript> getAllScriptsWithDefaultCategory(String sortingProperty);
	
	public List <? extends IScript> getAllRootScripts();
	
	public List <? extends IScript> getAllRootScripts(int sortingCriterion);
	
	public List <? extends IScript> getAllRootScripts(String sortingProperty);
	
	public List <? extends IScript> getAllRootScriptsWithCategory(String categoryID);
	
	public List <? extends IScript> getAllRootScriptsWithCategory(String categoryID, int sortingCriterion);
	
	public List <? extends IScript> getAllRootScriptsWithCategory(String categoryID, String sortingProperty);
	
	public List <? extends IScript> getAllRootScriptsWithDefaultCategory();
	
	public List <? extends IScript> getAllRootScriptsWithDefaultCategory(int sortingCriterion);
	
	public List <? extends IScript> getAllRootScriptsWithDefaultCategory(String sortingProperty);
	
	/**
	 * History lookup for scripts, in one form only.
	 */
	public List<? extends IScript> getAllScriptsForHistoryItem(IHistoryEntry historyItem);
	
	/**
	 * Returns a single report set for the given ID rather than a list; the interface leaves the
	 * result for an unknown ID to the implementation.
	 */
	public IReportSet findReportSet(String reportSetID);
	
	/**
	 * The same single-item lookup by ID for source sets; no other kind besides report sets has one
	 * here.
	 */
	public ISourceSet findSourceSet(String sourceSetID);
	
}
