/*
 * Defines the boolean function license type keyed offlineMode as an eagerly built singleton. Its
 * static block passes one value per product license type to the inherited setLicense, with TRUE
 * only for FULL_LICENSE.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeOfflineMode extends HierarchicalClientFunctionLicenseTypeBoolean {

    private static final String key = "offlineMode";

    static {
        setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
        // FALSE here, unlike FULL_LICENSE above, so only the first full license type gets TRUE for
        // this key.
        setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.FALSE);
    }

    private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeOfflineMode();

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Returns the instance built at class initialization, after the static block has run.
     */
    public static HierarchicalClientFunctionLicenseType getInstance() {
        return instance;
    }
}
