/*
 * Orders Project objects by name, ignoring case, by lowercasing both names before comparing them.
 * Any other sortBy value, or a pair that is not two Projects, compares as equal and returns 0.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.cockpit.frame.client.project.Project;

import java.util.Comparator;

public class ProjectComparator implements Comparator {
	public static final int COMPARE_BY_NAME = 1;

	private int sortBy = COMPARE_BY_NAME;

	public ProjectComparator(int sortBy) {		
		this.sortBy =sortBy; 
	}

	public int compare(Object o1, Object o2) {
		switch(sortBy){
		case COMPARE_BY_NAME:
			if (o1 instanceof Project && o2 instanceof Project) {
				String projectName1 = ((Project) o1).getName().toLowerCase();
				String projectName2 = ((Project) o2).getName().toLowerCase();

				return projectName1.compareTo(projectName2);
			}
			break;
		}
		return 0;
	}
}
