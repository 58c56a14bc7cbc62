/*
 * Declares the boolean client function license keyed modules.dcm.modifyItems and builds one shared
 * instance eagerly; no product license values are set here.
 */
package com.velrevia.cockpit.documentmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeDCMModifyItems extends HierarchicalClientFunctionLicenseTypeBoolean {

	static private final String key = "modules.dcm.modifyItems";

	@Override
	public String getKey() {
		return ClientFunctionLicenseTypeDCMModifyItems.key;
	}

	/**
	 * Typed as the concrete class, but getInstance hands it out as the general license type.
	 */
	static private ClientFunctionLicenseTypeDCMModifyItems instance = new ClientFunctionLicenseTypeDCMModifyItems();

	static public HierarchicalClientFunctionLicenseType getInstance() {
		return ClientFunctionLicenseTypeDCMModifyItems.instance;
	}
}
