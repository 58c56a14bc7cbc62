/*
 * Declares the boolean license function that the Cockpit script report writer asks for, exposing a
 * single shared instance whose key is reports.cockpitscript.
 */
package com.velrevia.cockpit.docgen.writer.cockpitscript;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsCockpitScript extends HierarchicalClientFunctionLicenseTypeBoolean {

    private static final String key = "reports.cockpitscript";
	
	/**
	 * Built once when the class loads and handed out by getInstance; the annotation silences the
	 * warning that this field hides an inherited field of the same name.
	 */
	@SuppressWarnings("hiding")
    private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsCockpitScript();

    /* (non-Javadoc)
     * @see com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType#getKey()
     */
    @Override
	public String getKey() {
        return key;
    }
    
    public static HierarchicalClientFunctionLicenseType getInstance() {
        return instance;
    }

}
