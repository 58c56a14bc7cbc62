/*
 * Offers the user-defined-attributes property page for items of this module. It answers yes only
 * when exactly one element is selected and that element is a Category, DocumentContainer,
 * RLFileSystemLink or RLWebLink. Editing those attributes is tied to the module's modify-items
 * license type.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.frame.client.global.gui.properties.providers.PropertyUserDefinedAttributes;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

public class PropertyUserDefinedAttributesDCM extends PropertyUserDefinedAttributes {

	@Override
	public boolean providesPropertiesFor(
			ICockpitProjectData[] elements) {
		// A selection of two or more elements, or an empty array, falls through to false, so
		// attributes are shown for one item at a time only.
		if(elements.length == 1){
			if(elements[0] instanceof Category || elements[0] instanceof DocumentContainer || elements[0] instanceof RLFileSystemLink
					|| elements[0] instanceof RLWebLink)
				return true;
			return false;
		}	
		return false; // only display properties if an ModuleDataItem of this module was selected 
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(
			ICockpitProjectData element) {
		// The same license type is returned for every element; the argument is not consulted.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

}
