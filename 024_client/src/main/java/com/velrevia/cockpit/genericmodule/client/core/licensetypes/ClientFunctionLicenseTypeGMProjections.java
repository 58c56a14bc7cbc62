/*
 * License type for projections of a generic module, keyed
 * "modules.genericmodule.<moduleID>.projections". It is the reverse of the base type on readers:
 * it grants both reader licenses only when "editable-in-reader" is absent. It also grants the
 * designer-reader license if "usable-in-personal-architect" is present. When "editable-in-reader"
 * is present it sets nothing. It has no module settings, and getInstance caches one instance per
 * module ID.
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

public class ClientFunctionLicenseTypeGMProjections extends AbstractClientFunctionLicenseTypeGM {

	private static final String KEY_SUFFIX = "projections";

	private static Map<String, ClientFunctionLicenseTypeGMProjections> instances = new HashMap<String, ClientFunctionLicenseTypeGMProjections>();

	public ClientFunctionLicenseTypeGMProjections(final String moduleID) {
		super(moduleID);
	}

	public ClientFunctionLicenseTypeGMProjections() {
		super();
	}

	@Override
	protected final String getKeySuffix() {
		return KEY_SUFFIX;
	}

	@Override
	protected Map<IClientProductLicenseType, Object> getProductLicenseSettings(final Collection<String> licenseOptions) {
		final Map<IClientProductLicenseType, Object> settings = new HashMap<IClientProductLicenseType, Object>();

		// Empty options, which is also the outcome of an unverified signature, give
		// READER_LICENSE_CS and READER_LICENSE_SA true. {"usable-in-personal-architect"} adds
		// DESIGNER_READER_LICENSE. {"editable-in-reader"} gives an empty map.
		if (!licenseOptions.contains("editable-in-reader")) {
			settings.put(ClientProductLicenseTypes.READER_LICENSE_CS, Boolean.TRUE);
			settings.put(ClientProductLicenseTypes.READER_LICENSE_SA, Boolean.TRUE);

			if (licenseOptions.contains("usable-in-personal-architect")) {
				settings.put(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, Boolean.TRUE);
			}
		}

		return settings;
	}

	@Override
	protected Map<IClientModuleLicenseType, Object> getModuleLicenseSettings(final Collection<String> licenseOptions) {
		// No module license entry, so only the product settings above are applied.
		return Collections.emptyMap();
	}


	public static HierarchicalClientFunctionLicenseType getInstance(final String moduleID) {
		ClientFunctionLicenseTypeGMProjections instance = instances.get(moduleID);
		if (instance == null) {
			instance = new ClientFunctionLicenseTypeGMProjections(moduleID);
			instances.put(moduleID, instance);
		}
		return instance;
	}

}
