/*
 * Checks whether a function license type's operation is allowed, finds its license, and hears
 * license changes.
 */
package com.velrevia.cockpit.frame.client.global.license;

public interface IClientFunctionLicenseManager extends ILicenseChangeListener {

    boolean isLicenseOperationAllowed(IClientFunctionLicenseType task);

    IClientFunctionLicense findClientFunctionLicense(IClientFunctionLicenseType clientFunctionLicenseType);

}
