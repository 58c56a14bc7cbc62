/*
 * Defines the license type for Word reports as a boolean hierarchical license type keyed
 * "reports.word". One shared instance is created when the class loads, and callers obtain it
 * through getInstance.
 */
package com.velrevia.cockpit.docgen.writer.word;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsWord extends HierarchicalClientFunctionLicenseTypeBoolean {

	private final static String key = "reports.word"; //$NON-NLS-1$
	private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsWord();
	
	public String getKey() {
		return key;
	}
	
	public static HierarchicalClientFunctionLicenseType getInstance() {
		return instance;
	}
}
