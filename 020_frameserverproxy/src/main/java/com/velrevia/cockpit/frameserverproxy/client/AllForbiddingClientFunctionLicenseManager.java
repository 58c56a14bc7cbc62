/*
 * Provides one shared function-license manager that refuses every license operation.
 * isLicenseOperationAllowed answers false for any key, and license lookups are left to the key
 * type itself.
 */
package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;

public class AllForbiddingClientFunctionLicenseManager implements IClientFunctionLicenseManager {
	
	private static AllForbiddingClientFunctionLicenseManager singletonInstance;
	
	private AllForbiddingClientFunctionLicenseManager() {
		// nothing to do here
	}
	
	public static AllForbiddingClientFunctionLicenseManager getDefault(){
		// The instance is created on the first call, and later calls return that same object.
		if(singletonInstance == null){
			singletonInstance = new AllForbiddingClientFunctionLicenseManager();
		}
		return singletonInstance;
	}
	

	public boolean isLicenseOperationAllowed(IClientFunctionLicenseType key) {
		return false;
	}

	@Override
	public IClientFunctionLicense findClientFunctionLicense(IClientFunctionLicenseType key) {
		// Passes null to the key type instead of any license state from this manager.
		return key.getClientFunctionLicense(null);
	}

	public void productOrModuleLicensesChanged() {
		//nothing to do here
	}

}
