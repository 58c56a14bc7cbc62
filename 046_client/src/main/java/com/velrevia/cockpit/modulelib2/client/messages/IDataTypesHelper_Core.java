/*
 * Declares lookups that sort data type IDs into administrative, virtual and documentation groups,
 * list a type's parent type IDs and fetch the description of a type by its UID.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;

import java.util.Collection;

public interface IDataTypesHelper_Core
{
	public Collection<String> getAdministrativeDataTypes();

	public Collection<String> getVirtualDataTypes();

	public Collection<String> getDocumentationDataTypes();

	public Collection<String> getParentTypeIDs(String dataTypeID);

	public IModuleDataTypeDescription getTypeDescription(String typeUID);
}
