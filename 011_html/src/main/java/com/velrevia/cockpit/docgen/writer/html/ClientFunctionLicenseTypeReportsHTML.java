/*
 * A HierarchicalClientFunctionLicenseTypeBoolean keyed "reports.html". It is exposed as one
 * eagerly created shared instance through getInstance rather than built per caller.
 */
package com.velrevia.cockpit.docgen.writer.html;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsHTML extends HierarchicalClientFunctionLicenseTypeBoolean {

	private final static String key = "reports.html";

	private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsHTML();

	@Override
	public String getKey() {
		return "reports.html";
	}

	public static HierarchicalClientFunctionLicenseType getInstance() {
		return ClientFunctionLicenseTypeReportsHTML.instance;
	}
}
