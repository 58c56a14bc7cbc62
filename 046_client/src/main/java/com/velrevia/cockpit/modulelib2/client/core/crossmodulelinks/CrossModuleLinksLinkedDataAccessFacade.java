/*
 * Gives the frame link manager access to items on one contribution side of a cross-module link
 * type, which is identified by a virtual data type ID. Items are resolved by asking the data
 * managers of that side's allowed cockpit types in turn. CrossModuleLinkManager creates two of
 * these facades per link type. Versions and item creation are not supported.
 */
package com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks;

import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class CrossModuleLinksLinkedDataAccessFacade implements ILinkedDataAccessFacade {

	private final String virtualDataTypeID;
	private final Map<String, AbstractDataMgr> map_cockpitTypeID_dataManager;
	/**
	 * True only when the link type uses the allow-all sentinel. In that case existence checks are
	 * skipped.
	 */
	private final boolean allModuleDataTypesAllowed;
	
	public CrossModuleLinksLinkedDataAccessFacade(String virtualDataTypeID, Map<String, AbstractDataMgr> map_cockpitTypeID_dataManager, boolean allModuleDataTypesAllowed) {
		this.virtualDataTypeID = virtualDataTypeID;
		this.map_cockpitTypeID_dataManager = map_cockpitTypeID_dataManager;
		this.allModuleDataTypesAllowed = allModuleDataTypesAllowed;
	}
	
	// ILinkedDataAccessFacade
	@Override
	public String getDataTypeID() {
		return virtualDataTypeID;
	}
	
	@Override
	public ILabelProvider getLabelProvider() {
		// Returns a new provider on each call. Elements must be IModuleData; icons come from the
		// status-dependent icon. Listener registration is not supported and throws.
		return new ILabelProvider() {
			@Override
			public Image getImage(Object element) {
				return ((IModuleData)element).getStatusDependentIcon().getImage();
			}
	
			@Override
			public String getText(Object element) {
				return ((IModuleData)element).getDisplayRepresentation();
			}
			
			@Override
			public boolean isLabelProperty(Object element, String property) {
				// Every property change is reported as affecting the label.
				return true;
			}
			
			@Override
			public void addListener(ILabelProviderListener listener) {
				throw new UnsupportedOperationException();
			}
	
			@Override
			public void removeListener(ILabelProviderListener listener) {
				throw new UnsupportedOperationException();
			}
			
			@Override
			public void dispose() {}
		};
	}
	
	@Override
	public boolean isLinkedItemExistent(String UID, boolean checkOnServerState) {
		// With all types allowed, any UID counts as existing without asking a data manager.
		if(allModuleDataTypesAllowed) return true;  
		
		for(Map.Entry<String, AbstractDataMgr> entry : map_cockpitTypeID_dataManager.entrySet()) { 
		   	String cockpitTypeID = entry.getKey();
		   	AbstractDataMgr dataManager = entry.getValue();
		   	// checkOnServerState chooses between the server state and the local state of each data
		   	// manager. The first manager that knows the UID decides.
		   	if(checkOnServerState) {
		   		if(dataManager.itemExistsOnServer(UID, cockpitTypeID)) return true;
		   	} else {
		   		if(dataManager.itemExists(UID, cockpitTypeID)) return true;
		   	}
		}
		return false;
	}
	
	@Override
	public ICockpitProjectData getLinkedItem(String UID) {
		// HashMap order is unspecified. The first data manager whose type yields a non-null item
		// wins, and null means no allowed type has the UID.
		for(Map.Entry<String, AbstractDataMgr> entry : map_cockpitTypeID_dataManager.entrySet()) { 
		   	String cockpitTypeID = entry.getKey();
		   	AbstractDataMgr dataManager = entry.getValue(); 
		   	IModuleData item = dataManager.getItem(cockpitTypeID, UID);
		   	if(item != null) return item;
		}
		return null;
	}
	
	@Override
	public ICockpitProjectData getLinkedItemVersion(String UID, int version) {
		// Item versions are not supported, so this returns null for every UID and version.
		return null;
	}

	@Override
	public boolean isCreationOfNewItemsPossible() {
		// The frame cannot create new items through this facade, so createNewItem returns null.
		return false;
	}

	@Override
	public ICockpitProjectData createNewItem() {
		return null;
	}
}
