/*
 * Declares the boolean client function license keyed modules.dcm.readItems. When the class is
 * initialized, it sets the key to TRUE for the community edition and for both reader product
 * licenses. These entries go through the inherited setLicense before the shared instance exists. A
 * getInstance call first runs that initialization, so it returns only after the entries are in
 * place.
 */
package com.velrevia.cockpit.documentmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeDCMReadItems extends HierarchicalClientFunctionLicenseTypeBoolean {

	static private final String key = "modules.dcm.readItems";

	@Override
	public String getKey() {
		return ClientFunctionLicenseTypeDCMReadItems.key;
	}

	static private ClientFunctionLicenseTypeDCMReadItems instance;

	static public HierarchicalClientFunctionLicenseType getInstance() {
		return ClientFunctionLicenseTypeDCMReadItems.instance;
	}

	static {
		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, ClientFunctionLicenseTypeDCMReadItems.key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, ClientFunctionLicenseTypeDCMReadItems.key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, ClientFunctionLicenseTypeDCMReadItems.key, Boolean.TRUE);
		ClientFunctionLicenseTypeDCMReadItems.instance = new ClientFunctionLicenseTypeDCMReadItems();
	}
}
