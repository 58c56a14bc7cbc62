/*
 * Declares the boolean client function license keyed modules.dcm.linkItems, whose key extends
 * modules.dcm by one dotted segment. Unlike the projection, read, reorder and search types, it
 * sets no per-product license values.
 */
package com.velrevia.cockpit.documentmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeDCMLinkItems extends HierarchicalClientFunctionLicenseTypeBoolean {

	static private final String key = "modules.dcm.linkItems";

	@Override
	public String getKey() {
		return ClientFunctionLicenseTypeDCMLinkItems.key;
	}

	static private HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeDCMLinkItems();

	static public HierarchicalClientFunctionLicenseType getInstance() {
		return ClientFunctionLicenseTypeDCMLinkItems.instance;
	}
}
