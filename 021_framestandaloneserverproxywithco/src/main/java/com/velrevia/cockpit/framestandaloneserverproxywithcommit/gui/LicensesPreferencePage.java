package com.velrevia.cockpit.framestandaloneserverproxywithcommit.gui;

import com.velrevia.cockpit.frame.client.global.gui.preferencePages.AbstractLicensesPreferencePage;
import com.velrevia.cockpit.frame.client.global.license.ILocalClientProductLicenseManager;
import com.velrevia.cockpit.framestandaloneserverproxywithcommit.LocalClientProductLicenseManager;

/**
 * Licenses preference page backed by the local client product license
 * manager of this plug-in.
 */

public class LicensesPreferencePage extends AbstractLicensesPreferencePage {

    /**
     * The abstract page leaves the manager choice to subclasses; this one ties the page to this
     * plug-in's default local client manager.
     */
    @Override
    protected ILocalClientProductLicenseManager getLocalProductLicenseManager() {
        return LocalClientProductLicenseManager.getDefault();
    }
}
