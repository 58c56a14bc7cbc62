/*
 * Defines a boolean licence type identified by the key "reports.ascii". One shared instance is
 * created when the class loads, and getInstance returns it.
 */
package com.velrevia.cockpit.docgen.writer.ascii;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsASCII extends HierarchicalClientFunctionLicenseTypeBoolean {

	private static final String key = "reports.ascii";
	/**
	 * getInstance always returns this instance, even though the public constructor can still
	 * create others.
	 */
	private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsASCII();

	public ClientFunctionLicenseTypeReportsASCII() {
		super();
	}

	@Override
	public String getKey() {
		return key;
	}

	public static HierarchicalClientFunctionLicenseType getInstance() {
		return instance;
	}

}
