/*
 * Keeps one string transfer agent per type ID. Each agent is registered under a type name formed
 * from a fixed prefix and the ID, so every type ID gets its own transfer type name.
 */
package com.velrevia.cockpit.modulelib2.client.messages.transfer;

import de.welreren.lib.eclipse.AbstractStringTransferAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * This agent is used to transfer a virtual parent type from a <code>CopiedModuleDataTransferContent</code> instance.
 */
public class CopiedModuleData_VirtualParentType_TransferAgent extends AbstractStringTransferAgent {

	private static final String TYPE_NAME_PREFIX = "TransferType_ModuleDataVirtualParentTypeID_";

	private static Map<String, CopiedModuleData_VirtualParentType_TransferAgent> map_typeID_singletonInstance = new HashMap<String, CopiedModuleData_VirtualParentType_TransferAgent>(); 
	
	/**
	 * Synchronized because the static map is shared. A repeated ID returns the cached agent, so
	 * every call with ID "A" yields the same instance, named
	 * "TransferType_ModuleDataVirtualParentTypeID_A".
	 */
	public synchronized static CopiedModuleData_VirtualParentType_TransferAgent getInstance(String typeID) {
		CopiedModuleData_VirtualParentType_TransferAgent transferAgent = map_typeID_singletonInstance.get( typeID );
		if ( transferAgent == null ) {
			transferAgent = new CopiedModuleData_VirtualParentType_TransferAgent( typeID );
			map_typeID_singletonInstance.put( typeID, transferAgent );
		}
		
		return transferAgent;
	}
	
	private CopiedModuleData_VirtualParentType_TransferAgent( final String typeID) {
		super(TYPE_NAME_PREFIX + typeID);
	}	
}
