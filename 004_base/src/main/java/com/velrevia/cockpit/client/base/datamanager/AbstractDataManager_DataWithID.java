/*
 * Extends the generic data manager so that data types accepted by isDataTypeWithID get access
 * agents that can look items up by an ID as well as by UID. construct creates the data handler and
 * the per-type agent map before calling the superclass, so both are already set if the superclass
 * construct leads to createDataAccessAgent. Each ID-capable agent is registered in accessAgents
 * under its data type, and getItemByID routes the lookup through that map to the agent.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;

public abstract class AbstractDataManager_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO extends EOGenericCockpitDatabaseData>
		extends AbstractDataManager<T, T_UID, T_Datatype, T_EO> {

	private IDataHandler_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO> dataHandler;
	/**
	 * Keyed with the hasher from getDataTypeIDHasher, so data type lookups use that hasher's
	 * equality; it holds only agents of ID-capable types.
	 */
	private IMapRW_<T_Datatype, DataAccessAgent_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO>> accessAgents;

	@Override
	public void construct(final AbstractEncodableObjectFactory p_eoFactory) {
		this.dataHandler = createDataHandler();

		this.accessAgents = (IMapRW_<T_Datatype, DataAccessAgent_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO>>) new HashMap_<T_Datatype, DataAccessAgent_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO>>(
				getDataTypeIDHasher());
		super.construct(p_eoFactory);
	}

	@Override
	protected DataAccessAgent<T, T_UID, T_Datatype, T_EO> createDataAccessAgent(final T_Datatype dataTypeID,
			final String usageContext,
			final DataAccessAgent.IModificationDiscardCallback<T, T_Datatype> modificationCallback,
			final AccessAgentModificationAccess<T, T_UID, T_EO> accessAgentModificationAccess) {
		if (isDataTypeWithID(dataTypeID)) {
			final DataAccessAgent_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO> accessAgent = new DataAccessAgent_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO>(
					getIDHasher());
			accessAgent.construct(dataTypeID, usageContext, this.dataHandler, modificationCallback,
					accessAgentModificationAccess);
			// Registration is what makes the agent reachable from getItemByID; agents built by the
			// superclass branch are never put here.
			this.accessAgents.put(dataTypeID, accessAgent);
			return accessAgent;
		} else {
			return super.createDataAccessAgent(dataTypeID, usageContext, modificationCallback,
					accessAgentModificationAccess);
		}
	}

	/**
	 * Decides for each data type whether createDataAccessAgent builds an ID-capable agent or
	 * defers to the superclass.
	 */
	protected abstract boolean isDataTypeWithID(final T_Datatype dataTypeID);

	protected abstract IHasher_<? super T_ID> getIDHasher();

	@Override
	protected abstract IDataHandler_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO> createDataHandler();

	public T getItemByID(T_Datatype dataTypeID, T_ID id) {
		assert dataTypeID != null;
		assert id != null;

		final DataAccessAgent_DataWithID<T, T_UID, T_ID, T_Datatype, T_EO> accessAgent = this.accessAgents
				.getByKey(dataTypeID);
		// A null agent means no ID-capable agent was created for this type; with assertions
		// disabled the method returns null instead of failing.
		if (accessAgent != null) {
			return accessAgent.getItemByID(id);
		} else {
			assert false : "The data type \"" + dataTypeID + "\" is not a data type with an id attribute.";
			return null;
		}
	}

}
