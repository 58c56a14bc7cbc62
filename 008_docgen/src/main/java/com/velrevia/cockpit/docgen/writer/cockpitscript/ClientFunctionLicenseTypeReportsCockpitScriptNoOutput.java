/*
 * Declares the boolean license function required by the Cockpit script writer that produces no
 * output file, exposing one shared instance keyed reports.cockpitscript_nooutput.
 */
package com.velrevia.cockpit.docgen.writer.cockpitscript;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeReportsCockpitScriptNoOutput extends HierarchicalClientFunctionLicenseTypeBoolean {

    private static final String key = "reports.cockpitscript_nooutput";

	/**
	 * Created once when the class loads and returned by getInstance on every call; the annotation
	 * silences the warning about hiding an inherited field of the same name.
	 */
	@SuppressWarnings("hiding")
    private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeReportsCockpitScriptNoOutput();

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
