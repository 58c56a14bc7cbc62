/*
 * Applies each ViewerFilter in a collection to the data in turn, with every filter working on the
 * previous filter's result; other objects in the collection are skipped.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.ViewerFilter;

public class FilterUtil {
	
	/**
	 * @param filters Only filters of type ViewerFilter are considered
	 */
	public static Collection filter(Collection data, Collection filters) {
		assert data != null : "data must not be null";
		
		// With no filters the very collection passed in is returned; otherwise the result is a new
		// fixed-size list backed by an array.
		if(filters == null || filters.isEmpty())
			return data;
		else {
			Object[] filteredData = data.toArray();
			
			Iterator iterator = filters.iterator();
			while(iterator.hasNext()) {
				Object item = iterator.next();
				if(item instanceof ViewerFilter) {
					ViewerFilter filter = (ViewerFilter) item;
					// Viewer and parent are passed as null, so filters used here must not depend
					// on them.
					filteredData = filter.filter(null, null, filteredData);
				}
			}
			
			return Arrays.asList(filteredData);
		}
	}

}
