/*
 * Declares the boolean client function license for the module as a whole, identified by the key
 * modules.dcm, and keeps one shared instance that is created when the class is initialized and
 * handed out by getInstance.
 */
package com.velrevia.cockpit.documentmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeDCM extends HierarchicalClientFunctionLicenseTypeBoolean {

	static private final String key = "modules.dcm";

	@Override
	public String getKey() {
		return ClientFunctionLicenseTypeDCM.key;
	}

	static private HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeDCM();

	static public HierarchicalClientFunctionLicenseType getInstance() {
		return ClientFunctionLicenseTypeDCM.instance;
	}

}
