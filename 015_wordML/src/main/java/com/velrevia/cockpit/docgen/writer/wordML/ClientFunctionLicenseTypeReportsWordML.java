/*
 * Boolean license type keyed "reports.wordml", exposed as one shared static instance.
 * WordMLDocumentationWriter returns it from getNeededLicenseType, so this key is the license tied
 * to WordML output.
 */
package com.velrevia.cockpit.docgen.writer.wordML;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsWordML extends
		HierarchicalClientFunctionLicenseTypeBoolean {
	
	private static final String key = "reports.wordml";
	
	private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsWordML();

	public String getKey() {
		return key;
	}

	public static HierarchicalClientFunctionLicenseType getInstance() {
		return instance;
	}

}
