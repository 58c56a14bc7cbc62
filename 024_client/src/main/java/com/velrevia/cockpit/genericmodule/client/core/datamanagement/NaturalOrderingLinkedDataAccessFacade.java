/*
 * Resolves links that point at a virtual natural-order data type by searching the module's real
 * object types that share one type rank. The constructor collects the cockpit type IDs of those
 * real types and the virtual type ID once. Lookups then ask the data manager about each real type
 * in turn and stop at the first hit. Creating items, label providers and versioned lookups are not
 * offered, so they return false or null.
 */
package com.velrevia.cockpit.genericmodule.client.core.datamanagement;

import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.description.NaturalOrderDataTypeDescriptionForFrame;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProvider;

public class NaturalOrderingLinkedDataAccessFacade implements ILinkedDataAccessFacade {

	private final AbstractDataMgr dataManager;
	private final String naturalOrderVirtualTypeCockpitID;
	/**
	 * Holds the cockpit type IDs of the real types whose rank equals typeRank. As a HashSet, it
	 * tries them in no set order.
	 */
	private final Set<String> realTypeIDs;


	public NaturalOrderingLinkedDataAccessFacade(final String moduleID, final ModuleDataSpecification moduleDataSpecification, final int typeRank, final AbstractDataMgr dataManager) {
		super();
		this.realTypeIDs = new HashSet<String>();

		for (final ObjectType objectType : moduleDataSpecification.getObjectTypeList()) {
			final String objectCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());
			// Only object types whose rank equals typeRank are kept. If none match, every lookup
			// returns null or false.
			if (objectType.getTypeRank() == typeRank) {
				this.realTypeIDs.add(objectCockpitTypeID);
			}
		}

		// Reported by getDataTypeID, so the facade answers for this virtual type rather than for
		// any real type.
		this.naturalOrderVirtualTypeCockpitID = NaturalOrderDataTypeDescriptionForFrame.getNaturalOrderDataTypeCockpitTypeID(moduleID, typeRank);

		this.dataManager = dataManager;

	}


	@Override
	public boolean isCreationOfNewItemsPossible() {
		return false;
	}


	@Override
	public ICockpitProjectData createNewItem() {
		return null;
	}


	@Override
	public String getDataTypeID() {
		return this.naturalOrderVirtualTypeCockpitID;
	}


	@Override
	public ILabelProvider getLabelProvider() {
		return null;
	}


	@Override
	public ICockpitProjectData getLinkedItem(final String UID) {
		// Returns the first item found. When one UID exists under several types, the set's
		// iteration order decides which one is returned.
		for (final String realType : this.realTypeIDs) {
			final IModuleData moduleData = this.dataManager.getItem(realType, UID);
			if (moduleData != null) {
				return moduleData;
			}
		}
		return null;

	}


	@Override
	public ICockpitProjectData getLinkedItemVersion(final String uID, final int version) {
		return null;
	}


	@Override
	public boolean isLinkedItemExistent(final String UID, final boolean checkOnServerState) {

		for (final String realType : this.realTypeIDs) {

			// The flag selects the server-side check or the local check for every type. Any single
			// type that reports the UID makes the result true.
			if (checkOnServerState) {
				if (this.dataManager.itemExistsOnServer(UID, realType)) {
					return true;
				}
			} else {
				if (this.dataManager.itemExists(UID, realType)) {
					return true;
				}
			}
		}

		return false;
	}

}
