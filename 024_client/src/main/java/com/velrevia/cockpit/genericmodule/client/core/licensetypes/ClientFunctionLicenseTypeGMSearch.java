/*
 * Defines a license type for the search function whose product settings depend on the license
 * option strings passed in. Module settings are always empty. getInstance keeps one shared
 * instance per module ID in a static map, created on first request.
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

public class ClientFunctionLicenseTypeGMSearch extends AbstractClientFunctionLicenseTypeGM {

	private static final String KEY_SUFFIX = "search";
	private static Map<String, ClientFunctionLicenseTypeGMSearch> instances = new HashMap<>();

	
	public ClientFunctionLicenseTypeGMSearch(final String moduleID) {
		super(moduleID);
	}

	public ClientFunctionLicenseTypeGMSearch() {
		super();
	}

	@Override
	protected final String getKeySuffix() {
		return KEY_SUFFIX;
	}
	

	@Override
	protected Map<IClientProductLicenseType, Object> getProductLicenseSettings(final Collection<String> licenseOptions) {
		final Map<IClientProductLicenseType, Object> settings = new HashMap<>();
		// Reader licenses are granted only when the options lack "editable-in-reader"; with that
		// option present the map stays empty. Example: options {"usable-in-personal-architect"}
		// yield three TRUE entries (CS, SA and designer reader), and an empty collection yields
		// two. A null collection throws NullPointerException here.
		if (!licenseOptions.contains("editable-in-reader")) { //$NON-NLS-1$
			settings.put(ClientProductLicenseTypes.READER_LICENSE_CS, Boolean.TRUE);
			settings.put(ClientProductLicenseTypes.READER_LICENSE_SA, Boolean.TRUE);
			if (licenseOptions.contains("usable-in-personal-architect")) { //$NON-NLS-1$
				settings.put(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, Boolean.TRUE);
			}
		}
		return settings;
	}

	@Override
	protected Map<IClientModuleLicenseType, Object> getModuleLicenseSettings(final Collection<String> licenseOptions) { 
		// nothing to do
		return Collections.<IClientModuleLicenseType, Object>emptyMap();
	}
	
	
	public static HierarchicalClientFunctionLicenseType getInstance(final String moduleID) {
		ClientFunctionLicenseTypeGMSearch instance = instances.get(moduleID);
		
		// The first lookup for a module ID creates and caches the instance; later calls return the
		// cached one.
		if (instance == null) {
			instance = new ClientFunctionLicenseTypeGMSearch(moduleID);
			instances.put(moduleID, instance);
		} 
		
		return instance;
	}

}
