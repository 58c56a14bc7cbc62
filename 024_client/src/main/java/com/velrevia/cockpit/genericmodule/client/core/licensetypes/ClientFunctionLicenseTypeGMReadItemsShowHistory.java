/*
 * License type for showing item history of a generic module, keyed
 * "modules.genericmodule.<moduleID>.readItems.showHistory". Whatever the license options are, it
 * contributes one product setting, the community edition license set to false, and no module
 * setting. getInstance caches one instance per module ID, created on the first request.
 */
package com.velrevia.cockpit.genericmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.IClientModuleLicenseType;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClientFunctionLicenseTypeGMReadItemsShowHistory extends AbstractClientFunctionLicenseTypeGM {

	private static final String KEY_SUFFIX = "readItems.showHistory";

	private static Map<String, ClientFunctionLicenseTypeGMReadItemsShowHistory> instances = new HashMap<String, ClientFunctionLicenseTypeGMReadItemsShowHistory>();

	public ClientFunctionLicenseTypeGMReadItemsShowHistory(final String moduleID) {
		super(moduleID);
	}

	public ClientFunctionLicenseTypeGMReadItemsShowHistory() {
		super();
	}

	@Override
	protected final String getKeySuffix() {
		return KEY_SUFFIX;
	}

	@Override
	protected Map<IClientProductLicenseType, Object> getProductLicenseSettings(final Collection<String> licenseOptions) {
		final Map<IClientProductLicenseType, Object> settings = new HashMap<IClientProductLicenseType, Object>();

		// Boolean.FALSE is passed on to setLicense under this key. It is the only false value
		// among the settings of these generic-module license types.
		settings.put(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, Boolean.FALSE);

		return settings;
	}

	@Override
	protected Map<IClientModuleLicenseType, Object> getModuleLicenseSettings(final Collection<String> licenseOptions) {
		// Empty map, so this type applies no module license value.
		return Collections.emptyMap();
	}


	public static HierarchicalClientFunctionLicenseType getInstance(final String moduleID) {
		ClientFunctionLicenseTypeGMReadItemsShowHistory instance = instances.get(moduleID);
		if (instance == null) {
			instance = new ClientFunctionLicenseTypeGMReadItemsShowHistory(moduleID);
			instances.put(moduleID, instance);
		}
		return instance;
	}

}
