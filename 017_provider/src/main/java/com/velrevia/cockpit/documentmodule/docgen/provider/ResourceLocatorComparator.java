package com.velrevia.cockpit.documentmodule.docgen.provider;

import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExResourceLocator;

import java.util.Comparator;

/**
 * Comparator for ResourceLocator instances.
 *
 */
public class ResourceLocatorComparator implements Comparator{

	/** the method which should be used to compare two ResourceLocator objects */
	private int methodToSort = ReportDataProvider.SORT_RESOURCELOCATOR_BY_URL;
	
	/**
	 * Constructs a new comparator which uses the default method of comparison.
	 */
	public ResourceLocatorComparator() {
		this(ReportDataProvider.SORT_RESOURCELOCATOR_BY_URL);
	}

	/**
	 * Constructs a new comparator which uses the given method of comparison.
	 * 
	 * @param compareBy  indicates which method should be used to compare two ResourceLocator objects.
	 */
	public ResourceLocatorComparator(int compareBy) {
		// compareBy is not checked. An unknown value falls to the default branch in compare.
		methodToSort = compareBy;
	}

	/** {@inheritDoc} */
	public int compare(Object obj1, Object obj2) {
		int result = 0;

		// Pairs that are not both ImExResourceLocator compare as equal (0), so such elements get
		// no defined order.
		if( (obj1 instanceof ImExResourceLocator) && (obj2 instanceof ImExResourceLocator)) {
			ImExResourceLocator e1 = (ImExResourceLocator)obj1;
			ImExResourceLocator e2 = (ImExResourceLocator)obj2;

			String sortCriteria1 ="";
			String sortCriteria2 ="";
			// Every criterion, including unknown ones, sorts by URL.
			switch (methodToSort){
				case ReportDataProvider.SORT_RESOURCELOCATOR_BY_URL: {
					sortCriteria1 = e1.getURL();
					sortCriteria2 = e2.getURL();
					break;	
				}		
				default: {
					sortCriteria1 = e1.getURL();
					sortCriteria2 = e2.getURL();
				}
			}

			// Lower-casing makes the order case-insensitive, so "B.pdf" sorts after "a.pdf". A
			// null URL throws here.
			result = sortCriteria1.toLowerCase().compareTo(sortCriteria2.toLowerCase());
		}
	
		return result;
	}
}
