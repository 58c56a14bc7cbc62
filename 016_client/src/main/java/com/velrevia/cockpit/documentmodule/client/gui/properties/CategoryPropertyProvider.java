/*
 * Property list entry that lets category items be edited through an EditCategoryAdapter dialog
 * provider, tied to the document plugin. getProvider creates a fresh adapter on each call and
 * registers this entry as its callback. Modifying requires the modify-items license type, while no
 * license type is returned for showing.
 */
package com.velrevia.cockpit.documentmodule.client.gui.properties;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditCategoryAdapter;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.IModuleDataPropertyDialogProvider;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataPropertyListEntry;

public class CategoryPropertyProvider extends ModuleDataPropertyListEntry {

	public CategoryPropertyProvider() {
		super(Messages.getString("CategoryPropertyProvider.Title"), Messages.getString("CategoryPropertyProvider.Message"));
	}

	@Override
	protected IModuleDataPropertyDialogProvider getProvider() {
		// A new adapter is built for each request, with false as its constructor argument, and it
		// reports back through this entry as its callback.
		EditCategoryAdapter propertyDialogProvider = new EditCategoryAdapter(false);
		propertyDialogProvider.setCallback(this);
		return propertyDialogProvider;
	}

	@Override
	protected AbstractModulePlugin getPlugin() {
		return DocumentModulePlugin.getDefault();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		// Returns null for showing, while modifying needs the modify-items type.
		return null;
	}
}
