/*
 * Orders sections without regard to case, by section name. It is a raw Comparator over Object, and
 * every sortBy value sorts by name.
 */
package com.velrevia.cockpit.docgen.provider.utils;

import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;

import java.util.Comparator;

public class SectionComparator implements Comparator {
	public static final int SORT_BY_NAME = 0;
	private int methodToSort = SORT_BY_NAME;
	
	public SectionComparator() {
		this(SORT_BY_NAME);
	}
	
	public SectionComparator(int sortBy) {
		this.methodToSort = sortBy;
	}
	
	public int compare(Object obj1, Object obj2) {
		
		String sortCriteria1;
		String sortCriteria2;
		int result = 0;
		
		// If either argument is not an ISection, result stays 0 and the pair counts as equal.
		// Otherwise the lowercased names are compared, so Intro and intro also give 0.
		if( (obj1 instanceof ISection) && (obj2 instanceof ISection)) {
			ISection e1 = (ISection) obj1;
			ISection e2 = (ISection) obj2;
			switch(this.methodToSort) {
				case SORT_BY_NAME: {
					sortCriteria1 = e1.getSectionName();
					sortCriteria2 = e2.getSectionName();
					break;
				}
				default: {
					sortCriteria1 = e1.getSectionName();
					sortCriteria2 = e2.getSectionName();
					break;
				}
			}
			result = sortCriteria1.toLowerCase().compareTo(sortCriteria2.toLowerCase());
		}
		return result;
	}
}
