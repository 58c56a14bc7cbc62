/*
 * Supplies the inherited licenses preference page with this plug-in's local client product license
 * manager.
 */
package com.velrevia.cockpit.frameserverproxy.gui;

import com.velrevia.cockpit.frame.client.global.gui.preferencePages.AbstractLicensesPreferencePage;
import com.velrevia.cockpit.frame.client.global.license.ILocalClientProductLicenseManager;
import com.velrevia.cockpit.frameserverproxy.client.LocalClientProductLicenseManager;

/**
 * This is the license manager page within the preferences.
 */
public class LicensesPreferencePage extends AbstractLicensesPreferencePage {

	/**
	 * Hook for the base page; each call returns the default instance from getDefault(), with no
	 * caching in this class.
	 */
	protected ILocalClientProductLicenseManager getLocalProductLicenseManager() {
		return LocalClientProductLicenseManager.getDefault();
	}
}
