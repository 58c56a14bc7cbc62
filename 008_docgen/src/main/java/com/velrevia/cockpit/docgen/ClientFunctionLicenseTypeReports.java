/*
 * Declares a boolean license function under the key "reports". The static initializer registers it
 * as true for six product license types and false for the community edition license, then creates
 * the shared instance. Both steps run once, when the class is initialized, so getInstance returns
 * a fully registered object.
 */
package com.velrevia.cockpit.docgen;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReports extends HierarchicalClientFunctionLicenseTypeBoolean {

	private final static String key = "reports"; //$NON-NLS-1$
	private static HierarchicalClientFunctionLicenseType instance = null;
	
	
	static {	
		setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.valueOf(true));
		setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.valueOf(true));
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.valueOf(true));
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.valueOf(true));
		setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.valueOf(true));
		setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.valueOf(true));
		// The community edition is the only license type here mapped to false.
		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.valueOf(false));
		
		// The instance is created after every setLicense call, so any object obtained through
		// getInstance was made once all license types were registered.
		instance = new ClientFunctionLicenseTypeReports();
	}

	public static HierarchicalClientFunctionLicenseType getInstance() {
		// Always returns the object made in the static block; objects built through the public
		// constructor are not stored here.
		return instance;
	}
	
	public ClientFunctionLicenseTypeReports() {
		super();
	}

	/**
	 * @return a unique key for this license type
	 */
	public String getKey() {
		// The same key is passed to every setLicense call above, so the registrations and getKey
		// refer to one entry.
		return key;
	}

	
}
