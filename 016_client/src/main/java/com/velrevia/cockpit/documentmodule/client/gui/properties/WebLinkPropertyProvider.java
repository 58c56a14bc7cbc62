/*
 * Property list entry for web links that opens an EditWebLinkAdapter dialog provider for the
 * document plugin. Its title is the web link's module data name, and its message is a localized
 * string. getProvider returns a fresh adapter on each call, with this entry registered as its
 * callback. The entry reports page type 0, requires the modify-items license for modifying and
 * returns no license type for showing.
 */
package com.velrevia.cockpit.documentmodule.client.gui.properties;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditWebLinkAdapter;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.IModuleDataPropertyDialogProvider;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataPropertyListEntry;

public class WebLinkPropertyProvider extends ModuleDataPropertyListEntry {

	public WebLinkPropertyProvider() {
		super(RLWebLink.MODULE_DATA_NAME, Messages.getString("EditWebLinkDialog.EditWebLinkDetails"));	 //$NON-NLS-1$
	}

	@Override
	protected IModuleDataPropertyDialogProvider getProvider() {
		// A fresh adapter per call, which reports back through this entry.
		EditWebLinkAdapter propertyDialogProvider = new EditWebLinkAdapter();
		propertyDialogProvider.setCallback(this);
		return propertyDialogProvider;
	}

	@Override
	protected AbstractModulePlugin getPlugin() {
		return DocumentModulePlugin.getDefault();
	}

	@Override
	public int getTypeOfPage() {
		return 0;
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		// Editing web link details requires the modify-items license type.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		// Showing returns null, while modifying requires the modify-items type.
		return null;
	}

}
