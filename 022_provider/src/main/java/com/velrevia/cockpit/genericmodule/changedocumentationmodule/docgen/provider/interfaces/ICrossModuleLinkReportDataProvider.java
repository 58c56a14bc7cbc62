package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.Collection;

/**
 * Provider of cross module relations for general link reports to be used with the RMM doc gen.
 */
public interface ICrossModuleLinkReportDataProvider {
	
	/*****************************************/
	/* Changes                               */
	/*****************************************/
	
	/**
	 * @param targetData The target data, i.e. the data that the changes are related to.
	 * @return All changes that are related to the specified targetData.
	 */
	Collection<IChange> getChanges(final IModuleData targetData);

	/**
	 * @param targetData The target data, i.e. the data that the changes are related to.
	 * @param categoryID: null for all categories
	 * @return All changes that are related to the specified targetData.
	 */
	Collection<IChange> getChangesWithCategory(final IModuleData targetData, final String categoryID);

	/**
	 * @param targetData The target data, i.e. the data that the changes are related to.
	 * @return All changes that are related to the specified targetData.
	 */
	Collection<IChange> getChangesWithDefaultCategory(final IModuleData targetData);
	
	/*****************************************/
	/* Concerned data items                  */
	/*****************************************/
	
	/**
	 * @param targetData The target data, i.e. the data that the concerned data is related to.
	 * @return All autonomous data items that are concerned by the capability packages specified targetData.
	 */
	Collection<IModuleData> getConcernedItems(final IGenericModuleData targetData);

	/**
	 * @param targetData The target data, i.e. the data that the concerned data is related to.
	 * @param categoryID: null for all categories
	 * @return All autonomous data items that are concerned by the capability packages specified targetData.
	 */
	Collection<IModuleData> getConcernedItemsWithCategory(final IGenericModuleData targetData, final String categoryID);

	/**
	 * @param targetData The target data, i.e. the data that the concerned data is related to.
	 * @return All autonomous data items that are concerned by the capability packages specified targetData.
	 */
	Collection<IModuleData> getConcernedItemsWithDefaultCategory(final IGenericModuleData targetData);
	
	/**
	 * @param targetData The target data, i.e. the data that the concerned data is related to.
	 * @param linkTypeID: null for all link types
	 * @return All autonomous data items that are concerned by the capability packages specified targetData.
	 */
	Collection<IModuleData> getConcernedItems(final IGenericModuleData targetData, final String linkTypeID);

	/**
	 * @param targetData The target data, i.e. the data that the concerned data is related to.
	 * @param reportCategoryID: null for all categories
	 * @param linkTypeID: null for all link types
	 * @return All autonomous data items that are concerned by the capability packages specified targetData.
	 */
	Collection<IModuleData> getConcernedItemsWithCategory(final IGenericModuleData targetData, final String reportCategoryID, final String linkTypeID);

	/**
	 * @param targetData The target data, i.e. the data that the concerned data is related to.
	 * @param linkTypeID: null for all link types
	 * @return All autonomous data items that are concerned by the capability packages specified targetData.
	 */
	Collection<IModuleData> getConcernedItemsWithDefaultCategory(final IGenericModuleData targetData, final String linkTypeID);

	/*****************************************/
	/* Publications                          */
	/*****************************************/
	
	/**
	 * @param targetData The target data, i.e. the data that the publications are related to.
	 * @return All publications that are related to the specified targetData.
	 */
	Collection<IPublication> getPublications(final IModuleData targetData);

	/**
	 * @param targetData The target data, i.e. the data that the publications are related to.
	 * @param categoryID: null for all categories
	 * @return All publications that are related to the specified targetData.
	 */
	Collection<IPublication> getPublicationsWithCategory(final IModuleData targetData, final String categoryID);

	/**
	 * @param targetData The target data, i.e. the data that the publications are related to.
	 * @return All publications that are related to the specified targetData.
	 */
	Collection<IPublication> getPublicationsWithDefaultCategory(final IModuleData targetData);
	
	/*****************************************/
	/* References                            */
	/*****************************************/
	
	/**
	 * @param targetData The target data, i.e. the data that the report data is related to.
	 * @return All autonomous data items that are references of the specified targetData.
	 */
	Collection<IModuleData> getReferences(final IGenericModuleData targetData);

	/**
	 * @param targetData The target data, i.e. the data that the report data is related to.
	 * @param categoryID: null for all categories
	 * @return All autonomous data items that are references of the specified targetData.
	 */
	Collection<IModuleData> getReferencesWithCategory(final IGenericModuleData targetData, final String categoryID);

	/**
	 * @param targetData The target data, i.e. the data that the report data is related to.
	 * @return All autonomous data items that are references of the specified targetData.
	 */
	Collection<IModuleData> getReferencesWithDefaultCategory(final IGenericModuleData targetData);
	
	/**
	 * @param targetData The target data, i.e. the data that the report data is related to.
	 * @param linkTypeID: null for all link types
	 * @return All autonomous data items that are references of the specified targetData.
	 */
	Collection<IModuleData> getReferences(final IGenericModuleData targetData, final String linkTypeID);

	/**
	 * @param targetData The target data, i.e. the data that the report data is related to.
	 * @param reportCategoryID: null for all categories
	 * @param linkTypeID: null for all link types
	 * @return All autonomous data items that are references of the specified targetData.
	 */
	Collection<IModuleData> getReferencesWithCategory(final IGenericModuleData targetData, final String reportCategoryID, final String linkTypeID);

	/**
	 * @param targetData The target data, i.e. the data that the report data is related to.
	 * @param linkTypeID: null for all link types
	 * @return All autonomous data items that are references of the specified targetData.
	 */
	Collection<IModuleData> getReferencesWithDefaultCategory(final IGenericModuleData targetData, final String linkTypeID);
	
}
