/*
 * Identifies a function license type by key, derives its license from a product or module license,
 * and compares values.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.util.Comparator;

public interface IClientFunctionLicenseType {

    String getKey();

    IClientFunctionLicense getClientFunctionLicense(IClientProductOrModuleLicense productOrModuleLicense);

    Comparator getValueComparator();

    boolean isGrantedByProductLicenseOfType(IClientProductLicenseType productLicenseType);
}
