/*
 * Supplies one lazily created local license manager whose only specialisation is choosing the
 * relevant product license types: those that allow the client-server version.
 */
package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.cockpit.frame.client.global.license.AbstractLocalClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseType;

import java.util.Collection;
import java.util.LinkedList;

public class LocalClientProductLicenseManager extends
		AbstractLocalClientProductLicenseManager {
	
	private static LocalClientProductLicenseManager singletonInstance;

	/**
	 * The instance is created on the first call, and every later call returns it.
	 */
	public static LocalClientProductLicenseManager getDefault(){
		if(singletonInstance==null){
			singletonInstance=new LocalClientProductLicenseManager();
		}
		return singletonInstance;
	}

	private LocalClientProductLicenseManager() {
	}
	
	/**
	 * Builds a new list on each call by filtering all product types; the result is empty when none
	 * allows the client-server version.
	 */
	protected Collection<IClientProductLicenseType> getRelevantProductLicenseTypes() {
		Collection<IClientProductLicenseType> relevantLicenseTypes = new LinkedList<IClientProductLicenseType>();

		for (IClientProductLicenseType productLicenseType : ClientProductLicenseTypes.getAllProductTypes()) {
			if (productLicenseType.isClientServerVersionAllowed()) {
				relevantLicenseTypes.add(productLicenseType);
			}
		}
		return relevantLicenseTypes;
	}

}
