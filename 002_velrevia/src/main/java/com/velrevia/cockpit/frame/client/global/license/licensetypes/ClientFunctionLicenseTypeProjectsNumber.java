/*
 * Defines the integer license function keyed "nr-of-projects", with value -1 for the six full,
 * reader and designer product types and 2 for the community edition. getMaxNumberOfProjects reads
 * the value through a license manager, and getValueComparator orders values so that -1 ranks above
 * every other number.
 */
package com.velrevia.cockpit.frame.client.global.license.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeInteger;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.lib.java.IntegerComparator;

import java.util.Comparator;

public class ClientFunctionLicenseTypeProjectsNumber extends HierarchicalClientFunctionLicenseTypeInteger{
	
	private static final String key = "nr-of-projects";
	private static HierarchicalClientFunctionLicenseType instance;

	static{
		setLicense(ClientProductLicenseTypes.FULL_LICENSE, key, -1);
		setLicense(ClientProductLicenseTypes.FULL_LICENSE_SA, key, -1);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_CS, key, -1);
		setLicense(ClientProductLicenseTypes.READER_LICENSE_SA, key, -1);
		setLicense(ClientProductLicenseTypes.DESIGNER_LICENSE, key, -1);
		setLicense(ClientProductLicenseTypes.DESIGNER_READER_LICENSE, key, -1);
		// The community edition is the only type given a value other than -1.
		setLicense(ClientProductLicenseTypes.COMMUNITY_EDITION_LICENSE, key, 2);
		instance = new ClientFunctionLicenseTypeProjectsNumber();
	}

	@Override
	public String getKey() {
		return key;
	}
	
	public static HierarchicalClientFunctionLicenseType getInstance(){
		return instance;
	}
	
	
	/**
	 * Returns the value of the license the manager finds for this function, or 0 when it finds
	 * none. For example, a community edition license yields 2 and a full license yields -1. The
	 * found license's value is cast to Integer.
	 */
	public static int getMaxNumberOfProjects(IClientFunctionLicenseManager lm){
		assert lm != null;
		
		IClientFunctionLicense maxProjectNumberLicense = lm.findClientFunctionLicense(getInstance());
		
		int maxNumber = -1;
		if(maxProjectNumberLicense != null){
			Integer integer = (Integer)maxProjectNumberLicense.getValue();
			maxNumber = integer.intValue();
		}else{
			maxNumber = 0;
		}
		
		return maxNumber;
	}
	
	
	@Override
	public Comparator<Integer> getValueComparator() {
		return new Comparator<Integer>() {

			// Equal values are tested first, so compare(-1, -1) is 0. Otherwise -1 is greater than
			// anything, so compare(-1, 5) is 1 and compare(3, -1) is -1. Any other pair falls
			// through to IntegerComparator.
			public int compare(Integer o1, Integer o2) {
				if(o1.intValue() == o2.intValue()){
					return 0;
				}else if(o1.intValue() == -1){
					return 1;
				}else if(o2.intValue() == -1){
					return -1;
				}else{
					return IntegerComparator.getInstance().compare(o1, o2);
				}	
			}
			};
	}
}
