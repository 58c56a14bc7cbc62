/*
 * Defines the boolean license function keyed "useReportTemplatesFromProject", TRUE for every
 * listed product type except the two designer types. Unlike the other functions here, the static
 * block only passes values to setLicense and creates no instance. getInstance builds one lazily,
 * and the public constructor stores itself as the shared instance.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeUseReportTemplatesFromProject extends HierarchicalClientFunctionLicenseTypeBoolean {

	private static ClientFunctionLicenseTypeUseReportTemplatesFromProject instance;
	
	private static final String key = "useReportTemplatesFromProject";
	
	static{
		setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.FALSE);
		setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.FALSE);

		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.TRUE);
	}
	
	
	/**
	 * Constructs an object only when none is stored yet. The result of new is not assigned here
	 * because the constructor itself writes it to instance.
	 */
	public static ClientFunctionLicenseTypeUseReportTemplatesFromProject getInstance(){
		if(instance == null){
			new ClientFunctionLicenseTypeUseReportTemplatesFromProject();
		}
		return instance;
	}
	
	/**
	 * Every construction, including any made outside getInstance, replaces the stored instance
	 * with the newest object.
	 */
	public ClientFunctionLicenseTypeUseReportTemplatesFromProject() {
		instance = this;
	}
	
	
	@Override
	public String getKey() {
		return key;
	}
	
}
