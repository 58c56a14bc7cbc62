/*
 * A product-or-module license tied to one product license type.
 */
package com.velrevia.cockpit.frame.client.global.license;

public interface IClientProductLicense extends IClientProductOrModuleLicense {

    public IClientProductLicenseType getType();

}
