/*
 * Declares the boolean client function license keyed modules.dcm.reorderItems. Class
 * initialization sets it to TRUE for the community edition license only and then builds the shared
 * instance. The reader licenses that receive readItems, search and projections get no entry for
 * this key here.
 */
package com.velrevia.cockpit.documentmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeDCMReorderItems extends HierarchicalClientFunctionLicenseTypeBoolean {

	static private final String key = "modules.dcm.reorderItems";

	@Override
	public String getKey() {
		return ClientFunctionLicenseTypeDCMReorderItems.key;
	}

	static private ClientFunctionLicenseTypeDCMReorderItems instance;

	static public HierarchicalClientFunctionLicenseType getInstance() {
		return ClientFunctionLicenseTypeDCMReorderItems.instance;
	}
	static {
		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, ClientFunctionLicenseTypeDCMReorderItems.key, Boolean.TRUE);
		ClientFunctionLicenseTypeDCMReorderItems.instance = new ClientFunctionLicenseTypeDCMReorderItems();
	}
}
