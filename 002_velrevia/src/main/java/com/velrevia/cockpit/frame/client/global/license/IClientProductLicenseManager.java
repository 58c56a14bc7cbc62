/*
 * Looks up product licenses by type, lists product and module licenses, and adds or removes change
 * listeners; IClientFunctionLicenseManager is itself such a listener.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.util.Collection;

public interface IClientProductLicenseManager {

    boolean hasProductLicense(IClientProductLicenseType productLicenseType);

    IClientProductLicense getProductLicense(IClientProductLicenseType productLicenseType);

    Collection<IClientProductLicense> getProductLicenses();

    Collection<IClientModuleLicense> getModuleLicenses();

    void addLicenseChangeListener(ILicenseChangeListener listener);

    void removeLicenseChangeListener(ILicenseChangeListener listener);

}
