/*
 * Defines the boolean function license type keyed customProperties.administrate as an eagerly
 * built singleton. Its static block passes TRUE for the two full license types and FALSE for both
 * reader types and the community edition to the inherited setLicense.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeCustomPropertiesAdministrate extends HierarchicalClientFunctionLicenseTypeBoolean {

    private static final String key = "customProperties.administrate";

    static {
        // Only five product license types appear here; the two designer types get no setLicense
        // call from this class.
        setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.FALSE);
    }

    private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeCustomPropertiesAdministrate();

    @Override
    public String getKey() {
        return key;
    }

    public static HierarchicalClientFunctionLicenseType getInstance() {
        return instance;
    }
}
