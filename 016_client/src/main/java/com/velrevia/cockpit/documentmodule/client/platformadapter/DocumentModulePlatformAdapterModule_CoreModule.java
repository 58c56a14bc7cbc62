/*
 * Registers the document module's core data with the platform through the shared base adapter. The
 * constructor wraps the given link manager in a fresh AdapterForModuleLinkManager and passes it,
 * the module id, the project agent, the data manager, the link-type helper and a new
 * DCMLicenseTypeProvider to the base class. The base class then pulls the module's description
 * through the overridden getters: four data types, no link types, an icon and a localized name.
 * The plan-element link adapter repeats the same wiring but passes its arguments to its base in a
 * different order.
 */
package com.velrevia.cockpit.documentmodule.client.platformadapter;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.DCMDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DCMLinkTypeHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DCMUIDataTypesHelper;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.LinkMgr;
import com.velrevia.cockpit.modulelib2.client.messages.resources.ModuleIconResource;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AbstractModulePlatformAdapterModule_CoreModule;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AdapterForModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ModuleDataTypeDescriptionForPlatformAdapter;

import de.welreren.lib.resources.IIconResource;

import java.util.Locale;

public class DocumentModulePlatformAdapterModule_CoreModule extends
		AbstractModulePlatformAdapterModule_CoreModule {
	
	public DocumentModulePlatformAdapterModule_CoreModule( 
			IFrameProjectAgent projectAgent_, 
			AbstractDataMgr dataManager, 
			LinkMgr linkManager) {
		// Arguments go in the order this base expects: the data manager before the link adapter.
		// Swapping them, as the plan-element adapter's base requires, would not match this base's
		// signature.
		super(
				ModuleIdentification.getModuleID(), 
				projectAgent_, 
				dataManager,
				new AdapterForModuleLinkManager(linkManager),
				DCMLinkTypeHelper.getDefault(),
				new DCMLicenseTypeProvider()
		);
	}


	/**
	 * Declares four data type ids, and each is paired with the same three default helpers for data
	 * types, UI data types and link types. Adding a type means adding an entry with a new id
	 * string. The "dcm.documentcontainer" id must stay as it is, because the plan-element link
	 * adapter names it as its link target.
	 */
	protected IModuleDataTypeDescriptionForPlatformAdapter[] getModuleDataTypeDescriptions() {
		return new IModuleDataTypeDescriptionForPlatformAdapter[] {
				new ModuleDataTypeDescriptionForPlatformAdapter("dcm.category", DCMDataTypesHelper.getDefault(), DCMUIDataTypesHelper.getDefault(), DCMLinkTypeHelper.getDefault()),
				new ModuleDataTypeDescriptionForPlatformAdapter("dcm.documentcontainer", DCMDataTypesHelper.getDefault(), DCMUIDataTypesHelper.getDefault(), DCMLinkTypeHelper.getDefault()),
				new ModuleDataTypeDescriptionForPlatformAdapter("dcm.filesystemlink", DCMDataTypesHelper.getDefault(), DCMUIDataTypesHelper.getDefault(), DCMLinkTypeHelper.getDefault()),
				new ModuleDataTypeDescriptionForPlatformAdapter("dcm.weblink", DCMDataTypesHelper.getDefault(), DCMUIDataTypesHelper.getDefault(), DCMLinkTypeHelper.getDefault())
		}; 
	}
	
    /**
     * Returns a zero-length array rather than null, so callers that loop over the link type
     * descriptions just find none.
     */
    protected IModuleLinkTypeDescriptionForPlatformAdapter[] getModuleLinkTypeDescriptions() {
    	return new IModuleLinkTypeDescriptionForPlatformAdapter[0];
    }

	/**
	 * A new icon resource is built on each call from the plugin's default instance and the file
	 * "container.gif". The plan-element adapter uses the same file.
	 */
	public IIconResource getModuleIcon() {
		return new ModuleIconResource(DocumentModulePlugin.getDefault(), "container.gif");
	}

	public String getModuleName(Locale locale) {
		return Messages.getString("Document.Modulename", locale);
	}
    
}
