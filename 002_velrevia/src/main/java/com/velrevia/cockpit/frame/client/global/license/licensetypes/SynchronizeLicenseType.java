/*
 * Defines the license function keyed "frame.synchronize" without a hierarchical base. Instead of
 * values registered per type up front, it computes its value from the license passed in, granting
 * TRUE only to product licenses of type FULL_LICENSE or FULL_LICENSE_SA. Values are compared with
 * BooleanComparator. The constructor sets the static instance, so getSingleInstance returns null
 * until an object has been constructed.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.AbstractClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseType;
import com.velrevia.cockpit.frame.client.global.license.IClientProductOrModuleLicense;
import com.velrevia.lib.java.BooleanComparator;

import java.util.Comparator;

public class SynchronizeLicenseType extends AbstractClientFunctionLicenseType {

	private static SynchronizeLicenseType instance;

	public static SynchronizeLicenseType getSingleInstance(){
		return instance;
	}
	
	public SynchronizeLicenseType() {
		instance = this;
	}
	
	
	@Override
	public String getKey() {
		return "frame.synchronize";
	}

	@Override
	protected Object getLicenseValue(IClientProductOrModuleLicense productLicense) {
		// Module licenses, and any other IClientProductOrModuleLicense that is not an
		// IClientProductLicense, yield null, as do product licenses of other types.
		if(productLicense instanceof IClientProductLicense){
			IClientProductLicenseType productType = ((IClientProductLicense)productLicense).getType();
			if(productType.equals(ClientProductLicenseTypes.FULL_LICENSE) || productType.equals(ClientProductLicenseTypes.FULL_LICENSE_SA)){
				return Boolean.TRUE;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}

	@Override
	public Comparator getValueComparator() {
		return BooleanComparator.getInstance();
	}

	/**
	 * Applies the same two-type test as getLicenseValue to a type alone, returning true for
	 * FULL_LICENSE and FULL_LICENSE_SA and false for every other type.
	 */
	@Override
	public boolean isGrantedByProductLicenseOfType(IClientProductLicenseType productLicenseType) {
		boolean ret = true;
		
		if(productLicenseType.equals(ClientProductLicenseTypes.FULL_LICENSE) || productLicenseType.equals(ClientProductLicenseTypes.FULL_LICENSE_SA)){
			ret = true;
		}else{
			ret = false;
		}
		return ret;
	}
}
