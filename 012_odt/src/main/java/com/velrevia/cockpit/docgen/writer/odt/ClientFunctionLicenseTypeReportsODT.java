/*
 * Defines a boolean hierarchical client-function license type whose key is "reports.odt". It is
 * exposed through one eagerly created static instance that getInstance returns, and the superclass
 * decides how the key is evaluated.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsODT extends HierarchicalClientFunctionLicenseTypeBoolean {
	
	private static final String key = "reports.odt"; 
	private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsODT();

	@Override
	public String getKey() {
		return key;
	}

	public static HierarchicalClientFunctionLicenseType getInstance() {
		return instance;
	}


}
