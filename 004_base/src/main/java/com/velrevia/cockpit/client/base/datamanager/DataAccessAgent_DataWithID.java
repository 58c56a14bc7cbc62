/*
 * Variant of DataAccessAgent whose client cache also indexes items by a second key, T_ID, so
 * getItemByID can find them; the hasher given to the constructor decides how IDs are compared.
 * construct stores the ID-aware handler before calling the base construct, because the base calls
 * createClientCacheManager, which reads that field.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.lib.java.collections.IHasher_;

public class DataAccessAgent_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO extends EOGenericCockpitDatabaseData>
		extends DataAccessAgent<T, T_UID, T_Datatype, T_EO> {

	private final IHasher_<? super T_ID> idHasher;
	
	private IDataHandler_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO> dataHandler;
	private DataCacheMgrWithIDMap<T, T_UID, T_ID> clientCacheManager;


	public DataAccessAgent_DataWithID(IHasher_<? super T_ID> idHasher_) {
		idHasher = idHasher_;
	}


	public void construct(T_Datatype dataTypeId_, String usageContext, IDataHandler_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO> dataHandler_, IModificationDiscardCallback<T, T_Datatype> modificationDiscardCallback_,AccessAgentModificationAccess<T, T_UID, T_EO> accessAgentModificationAccess_) {
		this.dataHandler = dataHandler_;
		super.construct(dataTypeId_, usageContext, dataHandler_, modificationDiscardCallback_,accessAgentModificationAccess_);
	}


	protected DataCacheMgr<T, T_UID> createClientCacheManager() {
		// Kept in a typed field as well as returned, so getItemByID can reach the ID map of the
		// same cache the base class uses.
		this.clientCacheManager = new DataCacheMgrWithIDMap<T, T_UID, T_ID>(dataHandler, idHasher);
		return this.clientCacheManager;
	}


	public T getItemByID(T_ID id) {
		assert id != null : "id is null";
		return this.clientCacheManager.getItemByID(id);
	}


}
