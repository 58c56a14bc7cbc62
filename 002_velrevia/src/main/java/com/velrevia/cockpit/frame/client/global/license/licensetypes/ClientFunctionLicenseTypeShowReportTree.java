/*
 * Defines the boolean license function keyed "projectNavigator.show.reportTree". It is TRUE for
 * FULL_LICENSE, FULL_LICENSE_SA and COMMUNITY_EDITION_LICENSE and FALSE for the four reader and
 * designer product types. Each type, key and value goes to the inherited setLicense during class
 * initialisation, and afterwards the single instance returned by getInstance is created.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeShowReportTree extends HierarchicalClientFunctionLicenseTypeBoolean{

	private static final String key = "projectNavigator.show.reportTree";
	private static HierarchicalClientFunctionLicenseType instance;
	
	static{
		setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.TRUE);
		// From here on, both reader types and both designer types are refused, while the community
		// edition below is granted.
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.FALSE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.FALSE);
		setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.FALSE);
		setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.FALSE);	
		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.TRUE);
		instance = new ClientFunctionLicenseTypeShowReportTree();
	}

	@Override
	public String getKey() {
		return key;
	}
	
	public static HierarchicalClientFunctionLicenseType getInstance(){
		return instance;
	}
}
