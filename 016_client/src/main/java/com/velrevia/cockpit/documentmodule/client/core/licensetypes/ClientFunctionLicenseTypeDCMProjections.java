/*
 * Declares the boolean client function license keyed modules.dcm.projections. During class
 * initialization it grants the key to both reader product licenses, then creates the shared
 * instance. Because the grants sit in the static block, they take effect only once this class is
 * initialized, for example by the first getInstance call.
 */
package com.velrevia.cockpit.documentmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeDCMProjections extends HierarchicalClientFunctionLicenseTypeBoolean {

	static private final String key = "modules.dcm.projections";

	@Override
	public String getKey() {
		return ClientFunctionLicenseTypeDCMProjections.key;
	}

	/**
	 * Null until the static block below has run.
	 */
	static private ClientFunctionLicenseTypeDCMProjections instance;

	static public HierarchicalClientFunctionLicenseType getInstance() {
		return ClientFunctionLicenseTypeDCMProjections.instance;
	}

	static {
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, ClientFunctionLicenseTypeDCMProjections.key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, ClientFunctionLicenseTypeDCMProjections.key, Boolean.TRUE);
		ClientFunctionLicenseTypeDCMProjections.instance = new ClientFunctionLicenseTypeDCMProjections();
	}
}
