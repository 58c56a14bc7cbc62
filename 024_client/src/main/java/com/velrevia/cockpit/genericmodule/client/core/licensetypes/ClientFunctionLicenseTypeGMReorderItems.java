/*
 * Defines a license type for the reorderItems function. Its product settings grant it to the
 * community edition license, and it sets no module settings. getInstance hands out one shared
 * instance per module ID from a static map, creating it on first request.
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

public class ClientFunctionLicenseTypeGMReorderItems extends AbstractClientFunctionLicenseTypeGM {

	private static final String KEY_SUFFIX = "reorderItems";
	/**
	 * Cache keyed by module ID and filled only by getInstance, so each module ID maps to the
	 * instance created on its first lookup.
	 */
	private static Map<String, ClientFunctionLicenseTypeGMReorderItems> instances = new HashMap<>();

	
	public ClientFunctionLicenseTypeGMReorderItems(final String moduleID) {
		super(moduleID);
	}

	public ClientFunctionLicenseTypeGMReorderItems() {
		super();
	}

	@Override
	protected final String getKeySuffix() {
		return KEY_SUFFIX;
	}
	

	@Override
	protected Map<IClientProductLicenseType, Object> getProductLicenseSettings(final Collection<String> licenseOptions) {
		final Map<IClientProductLicenseType, Object> settings = new HashMap<>();
		// The license options are ignored: the result always holds exactly one entry, the
		// community edition license mapped to TRUE.
		settings.put(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, Boolean.TRUE);
		return settings;
	}

	@Override
	protected Map<IClientModuleLicenseType, Object> getModuleLicenseSettings(final Collection<String> licenseOptions) { 
		// nothing to do
		return Collections.<IClientModuleLicenseType, Object>emptyMap();
	}
	
	
	public static HierarchicalClientFunctionLicenseType getInstance(final String moduleID) {
		ClientFunctionLicenseTypeGMReorderItems instance = instances.get(moduleID);
		
		// A missing entry, as on the first call for a module ID, creates and stores a new
		// instance; later calls with the same ID return that same object.
		if (instance == null) {
			instance = new ClientFunctionLicenseTypeGMReorderItems(moduleID);
			instances.put(moduleID, instance);
		} 
		
		return instance;
	}

}
