/*
 * Keeps per-requester settings for a project as a list of mementos and saves them to an XML file.
 * finishInitialization takes the file from the administrator and loads it if it exists.
 * getLocalSetting then returns or creates the memento for a requester ID, and save writes the
 * whole list back. The store passes itself as the ISaveListener to each memento it creates or
 * decodes. Of the data-manager operations, some return null or false or do nothing, and the rest
 * throw UnsupportedOperationException; handlesDataType returns false for every type.
 */
package com.velrevia.cockpit.frame.client.project.settings.local;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.EOVelreviaMemento;
import de.welreren.lib.xml.ISaveListener;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoderPool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ProjectSettingsStore implements IFrameDataManager, ISaveListener{
	
	private final static ILogger logger = Logger.getLogger(ProjectSettingsStore.class);
	private File saveFile;
	/**
	 * Becomes null after a failed read. getLocalSetting recreates it, while writeFile and
	 * discardLocalModifications do nothing in that state.
	 */
	private EOList<EOVelreviaMemento> localSettings = new EOList<EOVelreviaMemento>();
	
	public ProjectSettingsStore() {
	}

	/**
	 * Returns the live list, so changes made by callers are what gets saved; it may be null after
	 * a failed read.
	 */
	public Collection<? extends EOVelreviaMemento> getLocalSettings() {
		return localSettings;		
	}
		
	/**
	 * Searches linearly by requester ID and returns the first match. If there is none, it creates
	 * a memento with root type "rootMemento", registers this store with it and appends it, so
	 * later calls with the same ID return the same instance.
	 */
	public EOVelreviaMemento getLocalSetting(final String requesterID) {
		if(localSettings == null) {
			localSettings = new EOList<EOVelreviaMemento>();
		}
		
		for (EOVelreviaMemento setting : localSettings) {
			if (setting.getRequesterID().equals(requesterID)) {
				return setting;
			}
		}
		
		EOVelreviaMemento setting = new EOVelreviaMemento(requesterID, "rootMemento", this); //$NON-NLS-1$
		localSettings.add(setting);
		return setting;
	}

	public void setLocalSettings(final Collection<? extends EOVelreviaMemento> localSettings) {
		this.localSettings = new EOList<EOVelreviaMemento>(localSettings);
	}
	
	/**
	 * Returns true without touching the file when no list is held. It returns false when the file
	 * cannot be opened for writing or when the XML write fails.
	 */
	public boolean writeFile(final File file)		
	{
		boolean success = true;
	
		if (localSettings != null) {
			try {
				// write closes this stream on both the success and the failure path.
				BufferedOutputStream b_out = new BufferedOutputStream(new FileOutputStream(file));
				success = write(b_out);
			}
			catch (FileNotFoundException e) { success = false; }	
		}
	
		return success;
	}
	

	private boolean write(final OutputStream b_out) {
		assert(localSettings != null);
		
		try
		{
			// Serialization runs under this object's lock; closing the stream happens after the
			// lock is released.
			synchronized(this) {
				localSettings.writeToXMLStream(b_out, true);
			}
			b_out.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("could not write stakeholder modifications to file", e);  //$NON-NLS-1$
			// Errors from closing after a failed write are ignored, so the write failure is the
			// one that is logged and reported.
			try { b_out.close(); } catch (Exception closeException) { }
			return false;
		}
	}	

	public void save() {			
		// Requires finishInitialization to have run first, because saveFile is set only there.
		writeFile(saveFile);
	}
	
	public void finishInitialization(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) {
		saveFile = administrator.getProjectSettingsFile();
		try {
			// A missing file leaves the current list as it is. Any read error is logged rather
			// than propagated, so initialization continues with whatever state read left behind.
			if(saveFile.exists()) {
				read(saveFile);
			}		
		} catch (Throwable ta) {
			logger.error("could not read from file " + saveFile.getAbsolutePath() , ta); //$NON-NLS-1$
		}
	}
	
	private boolean read(final File settingsFile)	
	{
		try {

			// The decoder asks this factory for each element name. The one named settings class
			// becomes a memento bound to this store, and all other names go to the shared message
			// factory.
			localSettings = (EOList<EOVelreviaMemento>)XMLDecoderPool.decodeXMLFile(settingsFile, new IEncodableObjectFactory(){

				
				public EncodableObjectBase createEncodableObject(
						final String name, final XMLContext context)
						throws EXDecoderException {
					
					if(name.equals("com.velrevia.cockpit.frame.client.project.localsettings.EOLocalSetting")) {
						return new EOVelreviaMemento(context, ProjectSettingsStore.this);										
					}
					return MessageDataFactory.getInstance().createEncodableObject(name, context);
				} 
				
			}, true);
			return true;		

		}catch (Throwable ta) {
			logger.error("could not read from file ", ta);			 //$NON-NLS-1$
			// Setting the list to null drops any settings held before the read, and the next
			// getLocalSetting starts from an empty list.
			localSettings = null;
			return false;
		}

	}

	/**
	 * Both initialization hooks are empty; loading happens only in finishInitialization.
	 */
	public void initializeBeforePermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
	}

	public void initializeAfterPermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
	}

	public String getLocalizedManagerName() {
		return Messages.getString("LocalSettingsStore.local_settings_store");		 //$NON-NLS-1$
	}

	/**
	 * Clears the list in place, so a later save writes an empty list.
	 */
	public void discardLocalModifications() {
		if (localSettings != null) {
			localSettings.clear();
		}
	}

	/**
	 * Reports false whatever the list contains.
	 */
	public boolean hasLocalModifications() {
		return false;
	}

	public boolean handlesDataType(final String cockpitDataTypeID) {
		return false;
	}

	/**
	 * From here on, most operations throw UnsupportedOperationException instead of returning a
	 * default, so callers must not route project data through this manager.
	 */
	public boolean itemExistsOnServer(final String cockpitDataUID) {
		throw new UnsupportedOperationException();
	}

	public ICockpitProjectData getCockpitProjectData(final String cockpitDataUID) {
		return null;
	}

	public IDataLabelProvider getDataLabelProvider() {
		return null;
	}

	public ILocalModificationContainer[] getLocalModifications(final boolean displayableOnly) {
		return null;
	}

	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(final Class<? extends IAttributeTypeDataType> dataTypeClazz) {
		throw new UnsupportedOperationException();
	}

	public Collection<IAttributeType> getAllAttributeTypes(final Class<? extends IAttributeTypeDataType> dataTypeClass) {
		throw new UnsupportedOperationException();
	}

	public void requestDataDeletePermission(final IAttributeOwner data, final ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}

	public void deleteData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}

	public void applySynchronousModification(final EOFrameDataModification frameDataModification) {
		throw new UnsupportedOperationException();
	}

	public void applyAsynchronousModifications(final EOFrameDataModification frameDataModification) {
		throw new UnsupportedOperationException();	
	}

	public Collection getData() {
		throw new UnsupportedOperationException();		
	}

	public IAttributeOwner getParent(final IAttributeOwner child) {
		throw new UnsupportedOperationException();		
	}

	public Collection getChildren(final IAttributeOwner parent) {
		throw new UnsupportedOperationException();		
	}

	public void requestAddPermission(final String name, final ObjectTypeCategoryID objectTypeCategoryID, final Collection attributes, final IAttributeOwner parent, final boolean forImport, final ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}

	public Collection addData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();		
	}

	public boolean managesChildrenForType(final String dataTypeID) {
		throw new UnsupportedOperationException();		
	}

	public void requestMovePermission(final IAttributeOwner dataToMove, final IAttributeOwner newParent, final ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}

	public void moveData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}

	public void dataModified(final IAttributeOwner modifiedData) {
		throw new UnsupportedOperationException();		
	}

	public List importDataFromEO(final List eos) {
		throw new UnsupportedOperationException();		
	}

	public boolean isLocallyModified(final String dataUID) {
		throw new UnsupportedOperationException();		
	}

	public boolean isLocallyAdded(final String dataUID) {
		throw new UnsupportedOperationException();		
	}

	public IFrameDataFactory getDataFactory() {
		throw new UnsupportedOperationException();		
	}

	public IAttributeOwner getServerState(final String dataUID) {
		throw new UnsupportedOperationException();		
	}

	/**
	 * Does nothing, so a visitor receives no items from this store.
	 */
	public void visitAllAttributeOwnerRWs(final IAttributeOwnerRW.IVisitor visitor) {
	}
	
	public IAttributeTypesProvider getAttributeTypesProvider() {
		throw new UnsupportedOperationException();
	}
}
