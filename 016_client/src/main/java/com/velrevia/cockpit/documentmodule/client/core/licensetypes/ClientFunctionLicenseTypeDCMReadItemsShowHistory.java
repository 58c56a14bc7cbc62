/*
 * Declares the boolean client function license keyed modules.dcm.readItems.showHistory, one dotted
 * segment below the readItems key. Class initialization makes one product entry, FALSE for the
 * community edition license, and then creates the shared instance.
 */
package com.velrevia.cockpit.documentmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeDCMReadItemsShowHistory extends HierarchicalClientFunctionLicenseTypeBoolean {

	static private final String key = "modules.dcm.readItems.showHistory";

	@Override
	public String getKey() {
		return ClientFunctionLicenseTypeDCMReadItemsShowHistory.key;
	}

	static private ClientFunctionLicenseTypeDCMReadItemsShowHistory instance;

	static public HierarchicalClientFunctionLicenseType getInstance() {
		return ClientFunctionLicenseTypeDCMReadItemsShowHistory.instance;
	}

	static {
		// The community edition gets an explicit FALSE entry for this key, not just the lack of
		// one.
		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, ClientFunctionLicenseTypeDCMReadItemsShowHistory.key, Boolean.FALSE);
		ClientFunctionLicenseTypeDCMReadItemsShowHistory.instance = new ClientFunctionLicenseTypeDCMReadItemsShowHistory();
	}
}
