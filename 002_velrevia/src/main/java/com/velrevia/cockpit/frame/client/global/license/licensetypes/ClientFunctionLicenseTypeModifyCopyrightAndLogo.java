/*
 * Defines the boolean function license type keyed modifyCopyrightAndLogo as an eagerly built
 * singleton. Its static block passes one value per product license type to the inherited
 * setLicense: TRUE for both full license types and the designer license, FALSE for both reader
 * types, the designer reader type and the community edition.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeModifyCopyrightAndLogo extends HierarchicalClientFunctionLicenseTypeBoolean {

    private static final String key = "modifyCopyrightAndLogo";

    static {
        setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.FALSE);
    }

    /**
     * Built after the static block, as static initializers run in textual order.
     */
    private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeModifyCopyrightAndLogo();

    @Override
    public String getKey() {
        return key;
    }

    public static HierarchicalClientFunctionLicenseType getInstance() {
        return instance;
    }
}
