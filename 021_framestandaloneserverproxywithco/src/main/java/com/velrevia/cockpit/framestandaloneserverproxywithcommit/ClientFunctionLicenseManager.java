/*
 * Provides the function license manager with LocalClientProductLicenseManager.getDefault() as its
 * product license manager, and runs init after the superclass constructor has finished.
 */
package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import com.velrevia.cockpit.frame.client.global.license.AbstractClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;

public class ClientFunctionLicenseManager extends AbstractClientFunctionLicenseManager {

	public ClientFunctionLicenseManager() {
		super();
		init();
	}
	
	protected IClientProductLicenseManager createProductLicenseManager(){
		return LocalClientProductLicenseManager.getDefault();
	}
}
