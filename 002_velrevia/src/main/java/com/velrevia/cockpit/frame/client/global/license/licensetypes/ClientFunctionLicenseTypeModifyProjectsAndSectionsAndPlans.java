/*
 * Defines the boolean function license type keyed modifyProjectsAndSectionsAndPlans as an eagerly
 * built singleton. Its static block passes one value for each of seven product license types to
 * the inherited setLicense: TRUE for both full types, the designer license and the community
 * edition; FALSE for both reader types and the designer reader type.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;

public class ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans extends HierarchicalClientFunctionLicenseTypeBoolean {

    private static final String key = "modifyProjectsAndSectionsAndPlans";

    static {
        setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, Boolean.TRUE);
        setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, Boolean.FALSE);
        setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, Boolean.TRUE);
    }

    private static HierarchicalClientFunctionLicenseType instance = new ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans();

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Returns the instance built at class initialization, typed as the base class, so callers use
     * only the inherited API.
     */
    public static HierarchicalClientFunctionLicenseType getInstance() {
        return instance;
    }
}
