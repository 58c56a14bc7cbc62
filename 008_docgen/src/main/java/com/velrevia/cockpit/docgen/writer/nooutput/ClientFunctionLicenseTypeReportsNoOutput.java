/*
 * Boolean license type identified by the key "reports.nooutput". Its single instance is created
 * when the class loads and is returned by getInstance, which NoOutputDocumentationWriter uses as
 * its needed license.
 */
package com.velrevia.cockpit.docgen.writer.nooutput;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsNoOutput extends HierarchicalClientFunctionLicenseTypeBoolean {

	private static final String key = "reports.nooutput";
	private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsNoOutput();

	public String getKey() {
		return key;
	}

	public static HierarchicalClientFunctionLicenseType getInstance() {
		return instance;
	}
}
