/*
 * Holds a single shared licence manager for local use. It limits the product licence types it
 * considers to those that allow the standalone version, and the base class uses the filtered
 * collection.
 */
package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import com.velrevia.cockpit.frame.client.global.license.AbstractLocalClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseType;

import java.util.Collection;
import java.util.LinkedList;

public class LocalClientProductLicenseManager extends AbstractLocalClientProductLicenseManager{
	private LocalClientProductLicenseManager(){
		// only for singleton
	}
	
	private static LocalClientProductLicenseManager singletonInstance;
	
	static public LocalClientProductLicenseManager getDefault(){
		// Created on the first call and returned unchanged by every later call.
		if(singletonInstance==null){
			singletonInstance = new LocalClientProductLicenseManager();
		}
		return singletonInstance;
	}
		
	@Override
	final protected Collection<IClientProductLicenseType> getRelevantProductLicenseTypes() {
		// Builds a new list on each call, keeping the order of getAllProductTypes. The list is
		// empty when no type allows standalone use.
		Collection<IClientProductLicenseType> relevantLicenseTypes = new LinkedList<IClientProductLicenseType>();

		for(IClientProductLicenseType productLicenseType : ClientProductLicenseTypes.getAllProductTypes()){
			if(productLicenseType.isStandaloneVersionAllowed()){
				relevantLicenseTypes.add(productLicenseType);
			}
		}
		
		return relevantLicenseTypes;
	}
}
