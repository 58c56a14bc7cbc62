/*
 * Defines the boolean function license type keyed customProperties as an eagerly built singleton.
 * Its static block passes one value per product license type to the inherited setLicense: TRUE for
 * both full types, both reader types and the community edition, and FALSE, the denial value, for
 * both designer types.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeCustomProperties extends HierarchicalClientFunctionLicenseTypeBoolean {

    private static final String key = "customProperties";

    static {
        // Runs before instance is created, since static initializers run in textual order.
        setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.TRUE);
    }

    private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeCustomProperties();

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Returns the instance built at class initialization; it is never null once the class is
     * initialized.
     */
    public static HierarchicalClientFunctionLicenseType getInstance() {
        return instance;
    }
}
