/*
 * Contract pairing a data type ID with the license type required to modify elements of that type.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.itemeditors;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;

public interface IPropertiesSupport {

	public abstract String getTypeID();

	public abstract IClientFunctionLicenseType2 getRequiredLicenseTypeForModification();
}
