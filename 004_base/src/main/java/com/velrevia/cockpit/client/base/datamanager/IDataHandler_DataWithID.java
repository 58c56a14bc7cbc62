/*
 * Extends the data handler with one more accessor returning an item's ID, typed separately from
 * its UID.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;

public interface IDataHandler_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO extends EOGenericCockpitDatabaseData> extends IDataHandler<T, T_UID, T_Datatype, T_EO> {

	T_ID getIDForItem(T item);
	
}
