/*
 * Declares how a report fetches generic module objects: all objects or only root objects of a
 * type, one object by unique ID, objects for a history entry, and objects grouped by links to
 * model elements. The all and root lookups share the filter sets found on each object: type,
 * optional qualifier, explicit or default category.
 */
package com.velrevia.cockpit.genericmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;

import java.util.List;

public interface IGenericModuleReportDataProvider {

	List<? extends IGenericModuleData> getAllObjects(String objectType);

	List<? extends IGenericModuleData> getAllObjectsWithCategory(
			String objectType, String category);

	List<? extends IGenericModuleData> getAllObjectsWithDefaultCategory(
			String objectType);

	List<? extends IGenericModuleData> getAllObjects(String objectType,
			String qualifier);

	List<? extends IGenericModuleData> getAllObjectsWithCategory(
			String objectType, String qualifier, String category);

	List<? extends IGenericModuleData> getAllObjectsWithDefaultCategory(
			String objectType, String qualifier);

	List<? extends IGenericModuleData> getAllObjectsForHistoryItem(
			String objectType, IHistoryEntry historyItem);

	/**
	 * Root lookups take the same six parameter patterns as the all-object lookups above.
	 */
	List<? extends IGenericModuleData> getAllRootObjects(String objectType);

	List<? extends IGenericModuleData> getAllRootObjectsWithCategory(
			String objectType, String category);

	List<? extends IGenericModuleData> getAllRootObjectsWithDefaultCategory(
			String objectType);

	List<? extends IGenericModuleData> getAllRootObjects(String objectType,
			String qualifier);

	List<? extends IGenericModuleData> getAllRootObjectsWithCategory(
			String objectType, String qualifier, String category);

	List<? extends IGenericModuleData> getAllRootObjectsWithDefaultCategory(
			String objectType, String qualifier);

	/**
	 * Returns a single object rather than a list, selected by type and unique ID.
	 */
	IGenericModuleData findObject(String objectType, String uniqueID);

	List<? extends IGenericModuleData> getItemsNotLinkedToAnyModelElement(String objectType);

	List<? extends IGenericModuleData> getItemsNotLinkedToAnyModelElement(String objectType, String qualifier);

	boolean areAnyItemsLinkedToModelElement(String objectType);

	/**
	 * Takes the model element as an identifier string, while
	 * IGenericModuleData.getLinkedModelElements returns element objects.
	 */
	boolean areItemsLinkedToModelElement(String objectType, String modelElementIdentifier);

	List<? extends IGenericModuleData> getItemsForModelElement(String objectType, String modelElementIdentifier);

	List<? extends IGenericModuleData> getItemsForModelElement(String objectType, String modelElementIdentifier, String qualifier);

	/**
	 * Takes the attribute key first and the object type second, the reverse of the other methods,
	 * which lead with objectType.
	 */
	List<String> getKnownValuesForAttribute(String attributeKey, String objectType);

}
