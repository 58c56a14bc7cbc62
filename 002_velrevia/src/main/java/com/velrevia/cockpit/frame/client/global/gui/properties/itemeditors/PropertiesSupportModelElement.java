/*
 * Supplies the editor support entry for unique model elements: a fixed type ID string and the
 * license type that gates modifying them.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.itemeditors;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyUniqueElements;

public class PropertiesSupportModelElement implements IPropertiesSupport {

	public String getTypeID() {
		return "com.velrevia.cockpit.uniqueelement"; //$NON-NLS-1$
	}

	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModification() {
		return ClientFunctionLicenseTypeModifyUniqueElements.getInstance();
	}
}
