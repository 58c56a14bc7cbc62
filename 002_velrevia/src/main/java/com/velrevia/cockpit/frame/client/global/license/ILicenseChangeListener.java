package com.velrevia.cockpit.frame.client.global.license;

/**
 * Registered through IClientProductLicenseManager.addLicenseChangeListener, and unregistered
 * through removeLicenseChangeListener.
 */
public interface ILicenseChangeListener {

    /**
     * Called when the product or module licenses have changed.
     */
    void productOrModuleLicensesChanged();
}
