/*
 * Declares the project queries and data edits open to migration code: the project UID and
 * language, new custom property types, plain and versioned module data, and links. It also covers
 * renaming data type and link type IDs and deleting data types and links.
 * IModuleDataMigrationProcessor and IModuleDataMigrationProcessorConstructor both extend it, so
 * these operations are available while tasks are added and to the processor that tasks receive.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;

import de.welreren.lib.xml.encoding.EOEncodableObject;

import java.util.Locale;

public interface IModuleDataMigrationProcessorBase{
	public String getProjectUID();
	public Locale getProjectLanguage();
	public void createCustomPropertyType(String dataTypeID, String targetCustomPropertyTypeID, EOAttributeTypeID_V0 attributeTypeID, String name, int position, String description, EOEncodableObject valueRange);
	public EOModuleData_V0 createData(String dataTypeID);
	public EOVersionedModuleData_V0 createVersionedData(String dataTypeID);
	/**
	 * Versioned data can be built either for a data type ID alone or from given shared data and a
	 * version number.
	 */
	public EOVersionedModuleData_V0 createVersionedData(EOModuleData_V0 sharedData, int version);
	public void changeDataTypeID(String oldDataTypeID, String newDataTypeID);
	public void deleteDataType(String dataTypeID);
	public void createLink(String linkTypeID, String role, String originItemID, String destinationItemID);
	public void createVersionedLink(String linkTypeID, String role, EOVersionedModuleData_V0 originItem, VersionedModuleDataID destinationItemID);
	public void changeLinkTypeID(String dataTypeID, String originItemID, String destinationItemID, String role, String newDataTypeID);
	public void deleteLinks(String dataTypeID, String originItemID, String destinationItemID);
}
