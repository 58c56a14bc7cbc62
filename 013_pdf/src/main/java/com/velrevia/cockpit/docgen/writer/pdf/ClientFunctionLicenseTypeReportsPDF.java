/*
 * Defines the license type that PDF report generation requires, keyed by reports.pdf, with one
 * shared instance handed out by getInstance.
 */
package com.velrevia.cockpit.docgen.writer.pdf;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsPDF extends HierarchicalClientFunctionLicenseTypeBoolean {

	private static final String key = "reports.pdf"; //$NON-NLS-1$

	private static HierarchicalClientFunctionLicenseType instance;
	static {
		// Built in the static initializer, so getInstance never returns null once the class has
		// loaded.
		instance = new ClientFunctionLicenseTypeReportsPDF();
	}

	public String getKey() {
		return key;
	}

	public static HierarchicalClientFunctionLicenseType getInstance() {
		return instance;
	}

}
