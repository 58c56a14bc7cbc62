/*
 * License type for DocBook reports, identified by a fixed key and exposed as one shared instance
 * that the DocBook XML writer returns as its needed license.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsDocbook extends HierarchicalClientFunctionLicenseTypeBoolean { 

	private static final String key = "reports.docbook"; //$NON-NLS-1$
	
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsDocbook();
	
	public String getKey(){
		return ClientFunctionLicenseTypeReportsDocbook.key;
	}

	public static HierarchicalClientFunctionLicenseType getInstance(){
		return ClientFunctionLicenseTypeReportsDocbook.instance;
	}

}
