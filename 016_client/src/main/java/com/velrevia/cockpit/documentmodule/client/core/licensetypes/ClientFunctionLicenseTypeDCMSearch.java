/*
 * Declares the boolean client function license keyed modules.dcm.search. On class initialization
 * it sets the key to TRUE for the CS and SA reader licenses, the same two grants the projections
 * type makes, and then creates the shared instance returned by getInstance.
 */
package com.velrevia.cockpit.documentmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeDCMSearch extends HierarchicalClientFunctionLicenseTypeBoolean {

	static private final String key = "modules.dcm.search";

	@Override
	public String getKey() {
		return ClientFunctionLicenseTypeDCMSearch.key;
	}

	/**
	 * Null until the static block finishes.
	 */
	static private ClientFunctionLicenseTypeDCMSearch instance;

	static public HierarchicalClientFunctionLicenseType getInstance() {
		return ClientFunctionLicenseTypeDCMSearch.instance;
	}

	static {
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, ClientFunctionLicenseTypeDCMSearch.key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, ClientFunctionLicenseTypeDCMSearch.key, Boolean.TRUE);
		ClientFunctionLicenseTypeDCMSearch.instance = new ClientFunctionLicenseTypeDCMSearch();
	}
}
