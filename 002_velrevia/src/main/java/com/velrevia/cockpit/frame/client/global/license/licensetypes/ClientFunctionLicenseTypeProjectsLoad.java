/*
 * Defines the boolean license function keyed "load-projects" and grants it with TRUE to each of
 * the seven product license types listed, passing each type, the key and the value to the
 * inherited setLicense. A single instance is built once during class initialisation and handed out
 * by getInstance.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeProjectsLoad extends HierarchicalClientFunctionLicenseTypeBoolean{

	private static final String key = "load-projects";
	private static HierarchicalClientFunctionLicenseType instance;
	
	static{
		setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.TRUE);
		setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.TRUE);	
		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.TRUE);
		// Created after all seven values are passed on. Calling getInstance first initialises the
		// class, so the static block has run and this field is set by the time it returns.
		instance = new ClientFunctionLicenseTypeProjectsLoad();
	}

	@Override
	public String getKey() {
		return key;
	}
	
	public static HierarchicalClientFunctionLicenseType getInstance(){
		return instance;
	}
}
