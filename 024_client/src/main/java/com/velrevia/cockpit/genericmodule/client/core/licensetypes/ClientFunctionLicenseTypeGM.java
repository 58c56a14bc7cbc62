/*
 * Top-level license type of a generic module, with an empty suffix, so its key is
 * "modules.genericmodule.<moduleID>". It grants both reader licenses when "editable-in-reader" is
 * an option and the designer license when "usable-in-personal-architect" is. The designer-reader
 * license needs both options. It always maps the module's own license type to true. getInstance
 * caches one instance per module ID.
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

public class ClientFunctionLicenseTypeGM extends AbstractClientFunctionLicenseTypeGM {

	private static final String KEY_SUFFIX = "";

	/**
	 * One instance per module ID for getInstance. Instances created as extensions are not stored
	 * here.
	 */
	private static Map<String, ClientFunctionLicenseTypeGM> instances = new HashMap<String, ClientFunctionLicenseTypeGM>();

	public ClientFunctionLicenseTypeGM(final String moduleID) {
		super(moduleID);
	}

	public ClientFunctionLicenseTypeGM() {
		super();
	}

	@Override
	protected final String getKeySuffix() {
		return KEY_SUFFIX;
	}

	@Override
	protected Map<IClientProductLicenseType, Object> getProductLicenseSettings(final Collection<String> licenseOptions) {
		final Map<IClientProductLicenseType, Object> settings = new HashMap<IClientProductLicenseType, Object>();

		if (licenseOptions.contains("editable-in-reader")) {
			settings.put(ClientProductLicenseTypes.READER_LICENSE_CS, Boolean.TRUE);
			settings.put(ClientProductLicenseTypes.READER_LICENSE_SA, Boolean.TRUE);
		}

		// With options {"usable-in-personal-architect"} only DESIGNER_LICENSE is set. Adding
		// "editable-in-reader" sets all four product licenses.
		if (licenseOptions.contains("usable-in-personal-architect")) {
			settings.put(ClientProductLicenseTypes.DESIGNER_LICENSE, Boolean.TRUE);
			if (licenseOptions.contains("editable-in-reader")) {
				settings.put(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, Boolean.TRUE);
			}
		}

		return settings;
	}

	@Override
	protected Map<IClientModuleLicenseType, Object> getModuleLicenseSettings(final Collection<String> licenseOptions) {
		// Independent of the options, so the module license entry is applied even when the options
		// are empty or unsigned.
		return Collections.singletonMap(ClientProductLicenseTypes.getModuleLicenseTypeForModuleID(getModuleID()), (Object) Boolean.TRUE);
	}


	public static HierarchicalClientFunctionLicenseType getInstance(final String moduleID) {
		// Creates the instance on the first request for a module ID, and later calls return that
		// same object.
		ClientFunctionLicenseTypeGM instance = instances.get(moduleID);
		if (instance == null) {
			instance = new ClientFunctionLicenseTypeGM(moduleID);
			instances.put(moduleID, instance);
		}
		return instance;
	}

}
