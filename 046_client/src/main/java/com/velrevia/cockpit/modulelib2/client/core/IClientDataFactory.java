/*
 * Converts encoded module data objects into client data objects, optionally forcing a project UID,
 * and maps a data type ID to the client class that represents it.
 */
package com.velrevia.cockpit.modulelib2.client.core;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

public interface IClientDataFactory {
	
	public IModuleData convertFromEO(EOModuleData eoModuleData, String projectUID);
	
	public IModuleData convertFromEO(EOModuleData eoModuleData);
	
	public Class<? extends IModuleData> getClassForDataTypeID(String dataTypeID);
}
