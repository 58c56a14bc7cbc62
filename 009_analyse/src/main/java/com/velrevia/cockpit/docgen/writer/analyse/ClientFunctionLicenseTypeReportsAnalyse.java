/*
 * Defines the boolean license type for the Analyse reports function, identified by the key
 * "reports.analyse" and exposed as one shared instance.
 */
package com.velrevia.cockpit.docgen.writer.analyse;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsAnalyse extends HierarchicalClientFunctionLicenseTypeBoolean {
	
	private static final String key = "reports.analyse";

	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsAnalyse();
	
	@Override
	public String getKey() {
		return key;
	}

	/**
	 * @return Returns the instance of this license type.
	 */
	public static HierarchicalClientFunctionLicenseType getInstance() {
		return instance;
	}		
}
