/*
 * Orders stakeholders without regard to case, by stakeholder name. Every compareBy value, known or
 * not, falls through to the name.
 */
package com.velrevia.cockpit.docgen.provider.utils;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;

import java.util.Comparator;

public class StakeholderComparator implements Comparator<IStakeholder>{

	
	private int compareBy = COMPARE_BY_NAME;
	public static final int COMPARE_BY_NAME = 0;
	
	public StakeholderComparator(){
		this(COMPARE_BY_NAME);
	}
	
	public StakeholderComparator(int compareBy){
		this.compareBy = compareBy;
	}
	
	public int compare(IStakeholder obj1, IStakeholder obj2) {
		String sortCriteria1;
		String sortCriteria2;
		
		switch(compareBy) {
			case COMPARE_BY_NAME: 
				sortCriteria1 = obj1.getStakeholderName();
				sortCriteria2 = obj2.getStakeholderName();
				break;
				
			default: 
				sortCriteria1 = obj1.getStakeholderName();
				sortCriteria2 = obj2.getStakeholderName();
				break;
		}
		
		// Both names are lowercased before compareTo. Anna versus bob compares anna with bob and
		// gives a negative result.
		return sortCriteria1.toLowerCase().compareTo(sortCriteria2.toLowerCase());
	}
}
