/*
 * Immutable module license that adds a module ID and the module's own start and end dates to the
 * validity dates and provider description held by the base class; equality covers all of these
 * fields.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.sql.Timestamp;

public class ClientModuleLicense extends AbstractClientProductOrModuleLicense implements IClientModuleLicense {


	private final String moduleID;
	private final Timestamp ownStartDate;
	private final Timestamp ownEndDate;

	public ClientModuleLicense(String moduleID, Timestamp startDate, Timestamp endDate, Timestamp ownStartDate, Timestamp ownEndDate, String providerDescription) {
		super(startDate, endDate, providerDescription);
		this.moduleID = moduleID;
		this.ownStartDate = ownStartDate;
		this.ownEndDate = ownEndDate;
	}


	public String getModuleID() {
		return moduleID;
	}

	public Timestamp getOwnStartDate() {
		return ownStartDate;
	}

	public Timestamp getOwnEndDate() {
		return ownEndDate;
	}
	
	/**
	 * Equal only to another ClientModuleLicense with equal base fields, an equal module ID, and
	 * own dates that are each either both null or equal. A null moduleID on this object makes the
	 * comparison throw.
	 */
	@Override
	public boolean equals(Object obj) {
		if(! (obj instanceof ClientModuleLicense)){
			return false;
		}else if(!super.equals(obj)){
			return false;
		}else if(!this.moduleID.equals(((ClientModuleLicense)obj).moduleID)){
			return false;
		}else if((this.ownStartDate == null && ((ClientModuleLicense)obj).ownStartDate == null) || (this.ownStartDate != null && this.ownStartDate.equals(((ClientModuleLicense)obj).ownStartDate))){  
			if((this.ownEndDate == null && ((ClientModuleLicense)obj).ownEndDate == null) || (this.ownEndDate != null && this.ownEndDate.equals(((ClientModuleLicense)obj).ownEndDate))){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
