/*
 * Defines the boolean function license type keyed reportTemplates. Its static block passes TRUE
 * only for the two full license types and FALSE for every other listed type to the inherited
 * setLicense. Unlike the sibling types here, the shared instance is created lazily, and any new
 * construction replaces it.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeModifyReportTemplates extends HierarchicalClientFunctionLicenseTypeBoolean {

    private static final String key = "reportTemplates";

    static {
        setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.FALSE);
    }

    private static ClientFunctionLicenseTypeModifyReportTemplates instance;

    public static ClientFunctionLicenseTypeModifyReportTemplates getInstance() {
        // Creates an instance on first call only when none has been constructed yet; the
        // constructor itself stores it.
        if (instance == null) {
            instance = new ClientFunctionLicenseTypeModifyReportTemplates();
        }

        return instance;
    }

    /**
     * Registers the new object as the shared instance.
     */
    public ClientFunctionLicenseTypeModifyReportTemplates() {
        // Each construction overwrites the shared instance, so after two constructions getInstance
        // returns the second object.
        instance = this;
    }

    @Override
    public String getKey() {
        return key;
    }

}
