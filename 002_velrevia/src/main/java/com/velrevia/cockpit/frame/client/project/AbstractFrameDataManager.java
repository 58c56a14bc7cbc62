/*
 * Gives frame data managers with string IDs a default lifecycle. Initialisation after the
 * permission check loads the subclass's chosen server lists into the server state and then sets up
 * local modifications. The other initialisation and modification hooks do nothing unless a
 * subclass overrides them. Type checks and lookups by UID walk the list from getDataTypes, and
 * local-modification queries delegate to the inherited uncommitted-change handling.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.datamanager.AbstractDataManager_StringIDs;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.DataLabelProviderAdapter;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import de.welreren.lib.xml.encoding.EOList;

import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractFrameDataManager<T extends ICockpitProjectData, T_EO extends EOGenericCockpitDatabaseData> extends AbstractDataManager_StringIDs<T, T_EO>
		implements IFrameDataManager {

	private IDataLabelProvider dataLabelProvider;

	protected abstract Image getImage();

	@Override
	public boolean handlesDataType(String cockpitDataTypeID) {
		// Linear scan with equals; a null ID never matches, so it gives false.
		for (String dataType : getDataTypes()) {
			if (dataType.equals(cockpitDataTypeID)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void initializeBeforePermissionsCheck(IFrameDataManagerAdministrator serverAdministrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		// overwrite if required
	}

	@Override
	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator serverAdministrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		// Server state is built from the lists first, then local modifications are set up on top
		// of it.
		EOList<? extends T_EO>[] dataLists = getRelevantServerDataLists(serverDataContainer);
		initServerState(dataLists);
		initLocalModifications();
	}

	@SuppressWarnings("unchecked")
	protected abstract EOList<? extends T_EO>[] getRelevantServerDataLists(final ServerDataContainer serverDataContainer);

	@Override
	public void finishInitialization(IFrameDataManagerAdministrator serverAdministrator, ServerDataContainer serverDataContainer) {

	}

	@Override
	public boolean hasLocalModifications() {
		return hasUncommitedChanges();
	}

	@Override
	public ILocalModificationContainer[] getLocalModifications(final boolean withoutLinks) {
		// Only the form without links is supported: it returns a one-element array holding the GUI
		// display container, and asking for links throws UnsupportedOperationException.
		if (withoutLinks) {
			return new ILocalModificationContainer[] { getLocalModificationsForDisplayInGUI () };
		} else {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public void applySynchronousModification(EOFrameDataModification<? extends EOCockpitProjectData> eo) {
		// overwrite if required
	}

	@Override
	public void applyAsynchronousModifications(EOFrameDataModification<? extends EOCockpitProjectData> eo) {
		// overwrite if required
	}

	@Override
	public void discardLocalModifications() {
		clearLocalModifications();
	}

	@Override
	public IDataLabelProvider getDataLabelProvider() {
		// Created on the first call by wrapping getDataLabelProvider2 in an adapter, then reused
		// on later calls.
		if(dataLabelProvider==null) {
			dataLabelProvider = new DataLabelProviderAdapter(getDataLabelProvider2());
		}
		return dataLabelProvider;
	}

	@Override
	public ICockpitProjectData getCockpitProjectData(final String cockpitDataUID) {
		// Tries each data type in order and returns the first non-null item with that UID; it
		// returns null when no type has it, including when getDataTypes is empty.
		for (String cockpitDataTypeID : getDataTypes()) {
			ICockpitProjectData projectData = getItem(cockpitDataTypeID, cockpitDataUID);
			if (projectData != null) {
				return projectData;
			}
		}
		return null;
	}
}
