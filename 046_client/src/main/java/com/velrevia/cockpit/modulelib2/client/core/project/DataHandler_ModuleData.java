/*
 * Adapts module data items to the generic data manager for one project. An item's UID serves as
 * its key and UID string, and its type ID serves as its data type. Copying, merging and encoding
 * are forwarded to the item itself. Encoded objects are converted back through the factory using
 * the project UID fixed at construction.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.datamanager.IDataHandler_DataWithID;
import com.velrevia.cockpit.client.base.datamanager.IObjectKey;
import com.velrevia.cockpit.client.base.datamanager.Key_UID;
import com.velrevia.cockpit.frame.shared.message.IncompatibleDataTypeException;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class DataHandler_ModuleData implements IDataHandler_DataWithID<IModuleData, String, String, String, EOModuleData> {

	private static final ILogger LOGGER = Logger.getLogger(DataHandler_ModuleData.class);

	private final String projectUID;
	private final IClientDataFactory eoFactory;

	public DataHandler_ModuleData(String projectUID, IClientDataFactory eoFactory) {
		assert projectUID != null;
		assert eoFactory != null;
		this.projectUID = projectUID;
		this.eoFactory = eoFactory;
	}

	@Override
	public String getUIDForItem(IModuleData item) {
		return item.getUID();
	}

	@Override
	public String getUIDStringForItem(IModuleData item) {
		return getUIDForItem(item);
	}

	@Override
	public String getUIDStringForUID(String itemID) {
		// UIDs are already strings, so the UID string is the UID itself.
		return itemID;
	}
		
	@Override
	public IObjectKey getObjectKeyForUID(String itemID) {
		return new Key_UID(itemID);
	}

	@Override
	public String getDataTypeForItem(IModuleData item) {
		return item.getTypeID();
	}

	@Override
	public Class<? extends IModuleData> getClassForDataTypeID(String dataTypeID) {
		return eoFactory.getClassForDataTypeID(dataTypeID);
	}

	@Override
	public String getIDForItem(IModuleData item) {
		// The type description names the attribute that holds the business ID. If it names none,
		// the item has no ID and null is returned.
		String idAttributeID = item.getTypeDescription().getIDAttribute();
		if (idAttributeID != null) {
			return item.getAttribute(idAttributeID).getUniqueStringRepresentation();
		} else {
			return null;
		}
	}

	@Override
	public void setInitialModificationAttributes(IModuleData item, long creationTimestamp, String creator) {
		item.getModificationTime().setValue(new Long(creationTimestamp));
		item.getCreationTime().setValue(new Long(creationTimestamp));
		item.setModificationCount(0);
	    item.setCommitCount(0);
		item.getCreator().setValue(creator);
		item.getModifier().setValue(creator);
	}

	@Override
	public void setNewModificationAttributes(IModuleData item, long modificationTimestamp, String modifier) {
		// Only the modification time and the modifier change; the counters and the creation data
		// stay as they are.
		item.getModificationTime().setValue(modificationTimestamp);
		item.getModifier().setValue(modifier);
	}

	@Override
	public void copyAllAttributes(IModuleData source, IModuleData target) {
		try {
			// The UID is not copied, so the target keeps its own. The source must be an
			// AbstractModuleData, and a type mismatch is logged, not thrown.
			target.copyDataFrom((AbstractModuleData) source, false);
		} catch (IncompatibleDataTypeException e) {
			LOGGER.error(e);
		}
	}

	@Override
	public IModuleData getCloneOfObject(IModuleData item) {
		// Unlike copyAllAttributes, the clone includes the UID.
		return item.copy(true);
	}

	@Override
	public boolean mergingHasEffect(IModuleData baseItem, IModuleData itemToMerge) {
		return baseItem.mergingHasEffect(itemToMerge);
	}

	@Override
	public IModuleData merge(IModuleData baseItem, IModuleData itemToMerge) {
		return baseItem.merge(itemToMerge);
	}

	@Override
	public EOModuleData getEOForItem(IModuleData item) {
		return item.createEncodableObject();
	}

	@Override
	public IModuleData getItemForEO(EOModuleData eoItem) {
		// Every converted item gets the project UID this handler was built with.
		return eoFactory.convertFromEO(eoItem, projectUID);
	}
}
