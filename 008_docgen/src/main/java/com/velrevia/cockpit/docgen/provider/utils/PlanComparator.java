/*
 * Orders plans without regard to case, by plan name or by plan type UID as chosen in the
 * constructor. Any other constant falls back to plan name.
 */
package com.velrevia.cockpit.docgen.provider.utils;

import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;

import java.util.Comparator;

public class PlanComparator implements Comparator<IPlan> {
	public static final int SORT_BY_NAME = 0;
	public static final int SORT_BY_TYPE = 1;
	private int methodToSort = SORT_BY_NAME;
	
	public PlanComparator() {
		this(SORT_BY_NAME);
	}
	
	public PlanComparator(int sortBy) {
		this.methodToSort = sortBy;
	}
	
	public int compare(IPlan obj1, IPlan obj2) {
		String sortCriteria1;
		String sortCriteria2;
		
		switch(this.methodToSort) {
			case SORT_BY_NAME: {
				sortCriteria1 = obj1.getPlanName();
				sortCriteria2 = obj2.getPlanName();
				break;
			}
			case SORT_BY_TYPE: {
				sortCriteria1 = obj1.getPlantypeUID();
				sortCriteria2 = obj2.getPlantypeUID();
				break;
			}
			default: {
				sortCriteria1 = obj1.getPlanName();
				sortCriteria2 = obj2.getPlanName();
				break;
			}
		}
		
		// Both keys are lowercased in the default locale before compareTo. Beta versus alpha
		// compares beta with alpha and gives a positive result.
		return sortCriteria1.toLowerCase().compareTo(sortCriteria2.toLowerCase());
	}
}
