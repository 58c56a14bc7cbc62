/*
 * Orders ImExCategory objects by display name, ignoring case. Every sort mode falls through to
 * display name, and two objects that are not both ImExCategory compare as equal (result 0).
 */
package com.velrevia.cockpit.documentmodule.docgen.provider;

import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExCategory;

import java.util.Comparator;

public class CategoryComparator implements Comparator{
	
	public CategoryComparator(){
		this(3);
	}

	private int methodToSort = 0;
	
 	public CategoryComparator(int compareBy){
		methodToSort = compareBy;		
	}

	public int compare(Object obj1, Object obj2) {
		int result = 0;
		
		if (obj1 instanceof ImExCategory && obj2 instanceof ImExCategory) {
			ImExCategory e1 = (ImExCategory) obj1;
			ImExCategory e2 = (ImExCategory) obj2;
			
			String sortCriteria1;
			String sortCriteria2;
			
			switch (methodToSort) {
				case 3:
				default:
					sortCriteria1 = e1.getDisplayName();
					sortCriteria2 = e2.getDisplayName();
					break;
			}
	
			// Both names are lowercased with the default locale first, so "alpha" sorts before
			// "Beta"; display names must be non-null.
			result = sortCriteria1.toLowerCase().compareTo(sortCriteria2.toLowerCase());

		}
		
		return result;
	}


}
