/*
 * Gives the platform the license types for modifying, reordering and linking the items of one
 * generic module. Each one is fetched through its license type class's getInstance, using the
 * module ID held since construction.
 */
package com.velrevia.cockpit.genericmodule.client.platformadapter;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMLinkItems;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMReorderItems;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;

public class GMLicenseTypeProvider implements ILicenseTypeProvider {
 
	/**
	 * Module ID passed unchanged to every getInstance call.
	 */
	private final String moduleID;

	public GMLicenseTypeProvider(String moduleID) {
		this.moduleID = moduleID;
	}

	public IClientFunctionLicenseType2 getModificationLicenseType() {
		return ClientFunctionLicenseTypeGMModifyItems.getInstance(this.moduleID);
	}

	public IClientFunctionLicenseType2 getReorderLicenseType() {
		return ClientFunctionLicenseTypeGMReorderItems.getInstance(this.moduleID);
	}

	public IClientFunctionLicenseType2 getInfoLinkLicenseType() {
		return ClientFunctionLicenseTypeGMLinkItems.getInstance(this.moduleID);
	}
}
