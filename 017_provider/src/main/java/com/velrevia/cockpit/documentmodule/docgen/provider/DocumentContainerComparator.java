/*
 * Orders document containers by a lowercased name: their own display name in mode 0 (the default)
 * and in any unknown mode, or their category's display name in mode 1.
 */
package com.velrevia.cockpit.documentmodule.docgen.provider;

import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExDocumentContainer;

import java.util.Comparator;

public class DocumentContainerComparator implements Comparator<ImExDocumentContainer>{
	
	public DocumentContainerComparator(){
		this(0);
	}

	private int methodToSort = 0;
	
 	public DocumentContainerComparator(int compareBy){
		methodToSort = compareBy;		
	}

	public int compare(ImExDocumentContainer obj1, ImExDocumentContainer obj2) {

			String sortCriteria1;
			String sortCriteria2;
			
			switch (methodToSort) {
				case 0:
					sortCriteria1 = obj1.getDisplayName();
					sortCriteria2 = obj2.getDisplayName();
					break;
				case 1:
					// Mode 1 requires both containers to have a non-null category with a non-null
					// display name.
					sortCriteria1 = obj1.getCategory().getDisplayName();
					sortCriteria2 = obj2.getCategory().getDisplayName();
					break;
				default:
					sortCriteria1 = obj1.getDisplayName();
					sortCriteria2 = obj2.getDisplayName();
					break;
			}
	
			return sortCriteria1.toLowerCase().compareTo(sortCriteria2.toLowerCase());

	}


}
