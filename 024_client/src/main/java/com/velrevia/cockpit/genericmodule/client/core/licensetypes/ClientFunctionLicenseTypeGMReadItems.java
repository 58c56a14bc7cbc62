/*
 * License type for reading items of a generic module, keyed
 * "modules.genericmodule.<moduleID>.readItems". Its reader rules match the projections type: both
 * reader licenses when "editable-in-reader" is absent, plus designer-reader when
 * "usable-in-personal-architect" is present. In addition, the community edition license is granted
 * in every case. It has no module settings, and getInstance caches one instance per module ID.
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

public class ClientFunctionLicenseTypeGMReadItems extends AbstractClientFunctionLicenseTypeGM {

	private static final String KEY_SUFFIX = "readItems";

	private static Map<String, ClientFunctionLicenseTypeGMReadItems> instances = new HashMap<String, ClientFunctionLicenseTypeGMReadItems>();

	public ClientFunctionLicenseTypeGMReadItems(final String moduleID) {
		super(moduleID);
	}

	public ClientFunctionLicenseTypeGMReadItems() {
		super();
	}

	@Override
	protected final String getKeySuffix() {
		return KEY_SUFFIX;
	}

	@Override
	protected Map<IClientProductLicenseType, Object> getProductLicenseSettings(final Collection<String> licenseOptions) {
		final Map<IClientProductLicenseType, Object> settings = new HashMap<IClientProductLicenseType, Object>();

		// Options {"usable-in-personal-architect"} give three entries here, both reader licenses
		// and DESIGNER_READER_LICENSE, before the community edition entry below.
		if (!licenseOptions.contains("editable-in-reader")) {
			settings.put(ClientProductLicenseTypes.READER_LICENSE_CS, Boolean.TRUE);
			settings.put(ClientProductLicenseTypes.READER_LICENSE_SA, Boolean.TRUE);

			if (licenseOptions.contains("usable-in-personal-architect")) {
				settings.put(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, Boolean.TRUE);
			}
		}

		// Placed after the condition, so the map is never empty. With "editable-in-reader" present
		// it holds only this entry.
		settings.put(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, Boolean.TRUE);

		return settings;
	}

	@Override
	protected Map<IClientModuleLicenseType, Object> getModuleLicenseSettings(final Collection<String> licenseOptions) {
		return Collections.emptyMap();
	}


	public static HierarchicalClientFunctionLicenseType getInstance(final String moduleID) {
		ClientFunctionLicenseTypeGMReadItems instance = instances.get(moduleID);
		if (instance == null) {
			instance = new ClientFunctionLicenseTypeGMReadItems(moduleID);
			instances.put(moduleID, instance);
		}
		return instance;
	}

}
