/*
 * Registers the document module's links from plan elements to document containers with the
 * platform through the base plan-element link adapter. The constructor passes the module id, the
 * project agent, a wrapped link manager, the data manager, the link-type helper and a license
 * provider to the base, and then calls setup. The only link type it declares points at the
 * "dcm.documentcontainer" data type that the core adapter registers. It uses the same icon as the
 * core adapter but a different name key.
 */
package com.velrevia.cockpit.documentmodule.client.platformadapter;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.DCMLinkTypeHelper;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.LinkMgr;
import com.velrevia.cockpit.modulelib2.client.messages.resources.ModuleIconResource;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AbstractModulePlatformAdapterModule_PELinks;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AdapterForModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModulePlanElementLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ModulePlanElementLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;

import de.welreren.lib.resources.IIconResource;

import java.util.Locale;

public class DocumentModulePlatformAdapterModule_PELinks extends AbstractModulePlatformAdapterModule_PELinks {
	
	public DocumentModulePlatformAdapterModule_PELinks( 
			IFrameProjectAgent projectAgent_, 
			LinkMgr linkManager, 
			AbstractDataMgr dataManager) {
		// This base takes the link adapter before the data manager, which is the opposite order
		// from the core-module base.
		super(
				ModuleIdentification.getModuleID(), 
				projectAgent_, 
				new AdapterForModuleLinkManager(linkManager),
				dataManager,
				DCMLinkTypeHelper.getDefault(),
				new DCMLicenseTypeProvider() 
		);
		// Runs after the base constructor has returned, so setup works on a fully built base
		// object. The core-module adapter has no such step.
		setup();
	}

    /**
     * Declares a single link type, "DocumentContainerUE", that links a plan element to data of
     * type "dcm.documentcontainer" with cardinality C0_n_NOT_CONFLICTING. If the target id does
     * not match the string in the core adapter's data type list, the link would point at no
     * registered type.
     */
    protected IModulePlanElementLinkTypeDescriptionForPlatformAdapter[] getModulePlanElementLinkTypeDescriptions() {
    	return new IModulePlanElementLinkTypeDescriptionForPlatformAdapter[]{
    			new ModulePlanElementLinkTypeDescriptionForPlatformAdapter("DocumentContainerUE", "dcm.documentcontainer", CardinalityType.C0_n_NOT_CONFLICTING, 1)
    	};
    }

	public IIconResource getModuleIcon() {
		return new ModuleIconResource(DocumentModulePlugin.getDefault(), "container.gif");
	}

	/**
	 * This key differs from the core adapter's "Document.Modulename", so the two adapters show
	 * separate localized names even though they share an icon.
	 */
	public String getModuleName(Locale locale) {
		return Messages.getString("Document.ModulenameModelElementLinks", locale);
	}

}
