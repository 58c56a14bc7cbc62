/*
 * License type for linking items of one generic module, keyed
 * "modules.genericmodule.<moduleID>.linkItems". Both settings methods return empty maps, so
 * setInitializationData makes no setLicense call whatever the specification's options are.
 * getInstance creates one instance per module ID on first request and returns it afterwards.
 */
package com.velrevia.cockpit.genericmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.IClientModuleLicenseType;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClientFunctionLicenseTypeGMLinkItems extends AbstractClientFunctionLicenseTypeGM {

	private static final String KEY_SUFFIX = "linkItems";

	/**
	 * Separate from the caches of the sibling license types, so each type keeps its own instance
	 * for each module.
	 */
	private static Map<String, ClientFunctionLicenseTypeGMLinkItems> instances = new HashMap<String, ClientFunctionLicenseTypeGMLinkItems>();

	public ClientFunctionLicenseTypeGMLinkItems(final String moduleID) {
		super(moduleID);
	}

	public ClientFunctionLicenseTypeGMLinkItems() {
		super();
	}

	@Override
	protected final String getKeySuffix() {
		return KEY_SUFFIX;
	}

	@Override
	protected Map<IClientProductLicenseType, Object> getProductLicenseSettings(final Collection<String> licenseOptions) {
		// Empty map, so no product license is set for this key, whatever the options.
		return Collections.emptyMap();
	}

	@Override
	protected Map<IClientModuleLicenseType, Object> getModuleLicenseSettings(final Collection<String> licenseOptions) {
		return Collections.emptyMap();
	}


	public static HierarchicalClientFunctionLicenseType getInstance(final String moduleID) {
		ClientFunctionLicenseTypeGMLinkItems instance = instances.get(moduleID);
		if (instance == null) {
			instance = new ClientFunctionLicenseTypeGMLinkItems(moduleID);
			instances.put(moduleID, instance);
		}
		return instance;
	}

}
