/*
 * Defines the boolean license function keyed "projectNavigator.show.stakeholderTree". It is FALSE
 * only for DESIGNER_LICENSE and DESIGNER_READER_LICENSE and TRUE for the other five product types.
 * The values go to the inherited setLicense in the static block, which then creates the instance
 * that getInstance returns.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeShowStakeholderTree extends HierarchicalClientFunctionLicenseTypeBoolean{

	private static final String key = "projectNavigator.show.stakeholderTree";
	private static HierarchicalClientFunctionLicenseType instance;
	
	static{
		setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.TRUE);
		// Only the two designer types are refused here, unlike the report tree function, which
		// also refuses both reader types.
		setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.FALSE);
		setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.FALSE);	
		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.TRUE);
		instance = new ClientFunctionLicenseTypeShowStakeholderTree();
	}

	@Override
	public String getKey() {
		return key;
	}
	
	public static HierarchicalClientFunctionLicenseType getInstance(){
		return instance;
	}
}
