/*
 * Orders stakeholder roles without regard to case, by role name. Every compareBy value, known or
 * not, uses getName.
 */
package com.velrevia.cockpit.docgen.provider.utils;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;

import java.util.Comparator;

public class StakeholderRoleComparator implements Comparator<IStakeholderRole>{

	
	private int compareBy = COMPARE_BY_NAME;
	public static final int COMPARE_BY_NAME = 0;
	
	public StakeholderRoleComparator(){
		this(COMPARE_BY_NAME);
	}
	
	public StakeholderRoleComparator(int compareBy){
		this.compareBy = compareBy;
	}
	
	public int compare(IStakeholderRole obj1, IStakeholderRole obj2) {
		String sortCriteria1;
		String sortCriteria2;
		
		switch(compareBy) {
			case COMPARE_BY_NAME: 
				sortCriteria1 = obj1.getName();
				sortCriteria2 = obj2.getName();
				break;
				
			default: 
				sortCriteria1 = obj1.getName();
				sortCriteria2 = obj2.getName();
				break;
		}
		
		// Lowercasing makes Admin and admin equal, giving 0. Otherwise the order follows
		// String.compareTo on the lowercased names.
		return sortCriteria1.toLowerCase().compareTo(sortCriteria2.toLowerCase());
	}
}
