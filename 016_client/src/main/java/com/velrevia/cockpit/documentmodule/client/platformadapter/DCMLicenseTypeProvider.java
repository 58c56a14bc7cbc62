/*
 * Gives the document module's platform adapters the license types that guard modifying, reordering
 * and info-linking items. Each getter has no state of its own and hands back what the matching
 * license-type class's getInstance yields. Both adapter modules in this package build one of these
 * and pass it to their base constructors.
 */
package com.velrevia.cockpit.documentmodule.client.platformadapter;

import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMLinkItems;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMReorderItems;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;

public class DCMLicenseTypeProvider implements ILicenseTypeProvider {
	

	public DCMLicenseTypeProvider() {
		super();
	}
	
	public IClientFunctionLicenseType2 getModificationLicenseType() {
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}
	
	public IClientFunctionLicenseType2 getReorderLicenseType() {
		return ClientFunctionLicenseTypeDCMReorderItems.getInstance();
	}

	public IClientFunctionLicenseType2 getInfoLinkLicenseType() {
		return ClientFunctionLicenseTypeDCMLinkItems.getInstance();
	}

}
