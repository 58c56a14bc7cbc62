/*
 * Immutable function license pairing a type with a granted value and end date; ordering delegates
 * to the comparator supplied by its type, while equality and hashing use type and value.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.sql.Timestamp;
import java.util.Comparator;

public class ClientFunctionLicense implements IClientFunctionLicense {
	private final IClientFunctionLicenseType licenseType;
	private final Object value;
	private final Comparator<Object> valueComparator;
	private final Timestamp endDate;

	public ClientFunctionLicense(IClientFunctionLicenseType licenseType, Object value,
		Comparator<Object> valueComparator, Timestamp endDate) {
		
		this.licenseType = licenseType;
		this.value = value;
		this.valueComparator = valueComparator;
		this.endDate = endDate;
	}

	@Override
	public IClientFunctionLicenseType getType() {
		return licenseType;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Timestamp getEndDate(){
		return endDate;
	}
	
	@Override
	public int hashCode(){
		return licenseType.hashCode() + 31 * value.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Identity short-circuits to true; otherwise any IClientFunctionLicense with an equal type
		// and value matches, whatever its end date.
		if(!super.equals(obj)) {
			if(obj instanceof IClientFunctionLicense){
				IClientFunctionLicense license = (IClientFunctionLicense)obj;
				if( license.getType().equals(this.getType()) && license.getValue().equals(this.getValue()) ){
					return true;
				}
				return false;
			}
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(IClientFunctionLicense license) {
		IClientFunctionLicense other = license;
		// Compares values with this license's comparator; the end date plays no part in ordering.
		return valueComparator.compare(value, other.getValue());
	}
}
