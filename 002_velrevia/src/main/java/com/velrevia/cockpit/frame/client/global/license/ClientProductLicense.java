/*
 * Product license that pairs a product license type with the validity dates and provider
 * description held by the base class.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.sql.Timestamp;

public class ClientProductLicense extends AbstractClientProductOrModuleLicense implements IClientProductLicense {

	private final IClientProductLicenseType type;
	
	public ClientProductLicense(IClientProductLicenseType type, Timestamp startDate, Timestamp endDate, String providerDescription) {
		super(startDate, endDate, providerDescription);
		this.type = type;
	}


	public IClientProductLicenseType getType() {
		return type;
	}
	
	/**
	 * Types are compared by product ID only, so two distinct type objects with the same ID count
	 * as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(! (obj instanceof ClientProductLicense)){
			return false;
		}else if(!super.equals(obj)){
			return false;
		}else if(!this.type.getProductID().equals(((ClientProductLicense)obj).type.getProductID())){
			return false;
		}else{
			return true;
		}
	}

}
