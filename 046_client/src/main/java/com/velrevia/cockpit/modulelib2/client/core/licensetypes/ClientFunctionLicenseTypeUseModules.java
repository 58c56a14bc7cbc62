/*
 * Defines the boolean license function keyed "modules". A static block sets its value for each
 * listed product license, and one shared instance is exposed through getInstance.
 */
package com.velrevia.cockpit.modulelib2.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeUseModules extends HierarchicalClientFunctionLicenseTypeBoolean{

	private static final String key = "modules"; //$NON-NLS-1$
	static {
		// Of the seven license types set here, only FULL_LICENSE and FULL_LICENSE_SA get TRUE.
		setLicense(ClientProductLicenseTypes.FULL_LICENSE,         key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA,      key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS,    key, Boolean.FALSE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA,    key, Boolean.FALSE);
		setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE,     key, Boolean.FALSE);
		setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.FALSE);
		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.FALSE);
	}
	
	private static ClientFunctionLicenseTypeUseModules instance;
	/**
	 * Returns the same constant that the setLicense calls use, which links this instance to those
	 * entries.
	 */
	public String getKey() {
		return key;
	}
	static {
		// Static blocks run in source order, so every setLicense call above has run before this
		// instance is created.
		instance = new ClientFunctionLicenseTypeUseModules();
	}
	
	public static HierarchicalClientFunctionLicenseType getInstance() {
		return instance;
	}
}
