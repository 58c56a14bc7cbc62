/*
 * Wraps an AtomicModificationDataAccessor and an encodable-object factory. It creates one
 * AccessAgentModificationAccess per data type ID string and registers each with the accessor
 * before handing it out. Bootstrap and update calls are passed straight through to the accessor.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;

public class DataManagerModificationAccess {

	private final AtomicModificationDataAccessor atomicModificationDataAccessor;
	private final AbstractEncodableObjectFactory eoFactory;
	
	public DataManagerModificationAccess(AtomicModificationDataAccessor atomicModificationDataAccessor,
			AbstractEncodableObjectFactory eoFactory
	) {
		this.atomicModificationDataAccessor = atomicModificationDataAccessor;
		this.eoFactory = eoFactory;
	}
	

	/**
	 * Deprecated. It only delegates to the accessor's conditional save and does no work of its
	 * own.
	 */
	@Deprecated
	public void write () {
		atomicModificationDataAccessor.saveModificationsIfSavingIsEnabled();
	}
	
	public  <T, T_UID, T_EO extends EOGenericCockpitDatabaseData> AccessAgentModificationAccess<T, T_UID, T_EO> createAccessAgentModificationAccess (
			String dataTypeIDAsString
	) {
		// Passes this instance so the new object holds a reference back to its creator, through
		// which getEoFactory can be reached.
		AccessAgentModificationAccess<T, T_UID, T_EO> accessAgentModificationAccess = new AccessAgentModificationAccess<>(this, dataTypeIDAsString);
		
		// Registration happens before the return, so every object returned here is already known
		// to the accessor.
		atomicModificationDataAccessor.registerDifferentialModificationManager(accessAgentModificationAccess);
	
		return accessAgentModificationAccess;
	}
	
	public void bootstrapModificationData (final AtomicModificationDataAccessor.IBootstrapModificationAccessor reader) throws AtomicModificationDataAccessor.ModificationBootstrapFailure {
		atomicModificationDataAccessor.bootstrapModificationData(reader);
	}
	
	public void updateModificationData (final AtomicModificationDataAccessor.IModificationUpdatePreparer updateWriter) {
		atomicModificationDataAccessor.prepareModificationDataUpdate(updateWriter);
	}
	
	public AbstractEncodableObjectFactory getEoFactory() {
		return eoFactory;
	}
}
