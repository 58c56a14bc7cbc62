/*
 * Orders ImExCategory values by lowercased display name. Every sort mode, including the default 3,
 * takes the same branch, so the constructor argument does not change the order.
 */
package com.velrevia.cockpit.documentmodule.docgen.provider;

import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExCategory;

import java.util.Comparator;

public class DocumentContainerSetComparator implements Comparator<ImExCategory>{
	
	public DocumentContainerSetComparator(){
		this(3);
	}

	private int methodToSort = 0;
	
 	public DocumentContainerSetComparator(int compareBy){
		methodToSort = compareBy;		
	}

	public int compare(ImExCategory obj1, ImExCategory obj2) {

			String sortCriteria1;
			String sortCriteria2;
			
			switch (methodToSort) {
				case 3:
				default:
					sortCriteria1 = obj1.getDisplayName();
					sortCriteria2 = obj2.getDisplayName();
					break;
			}
	
			return sortCriteria1.toLowerCase().compareTo(sortCriteria2.toLowerCase());
	}


}
