/*
 * Filters viewer elements down to the latest search result. The field starts as the
 * SEARCH_RESULT_ALL sentinel, and resetSearchResult restores it; because it is compared by
 * identity, only that exact object lets every element through.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.search;

import de.welreren.lib.util.incrementalsearch.ISearchCallback;

import java.util.Collection;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class SearchFilter extends ViewerFilter {

    private Collection<?> searchResult = ISearchCallback.SEARCH_RESULT_ALL;
    
    public void setSearchResult(final Collection<?> newSearchResult) {
        this.searchResult = newSearchResult;
    }
    
    public void resetSearchResult() {
        this.searchResult = ISearchCallback.SEARCH_RESULT_ALL;
    }
    
    public boolean isFilteringAnything() {
        if (searchResult != ISearchCallback.SEARCH_RESULT_ALL) {
            return true;
        } 
        
        return false;
    }
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean select(final Viewer p_viewer, final Object parentElement, final Object element) {
        if (searchResult != ISearchCallback.SEARCH_RESULT_ALL) {
            // Membership uses the collection's contains, so an empty result hides every element.
            if (!searchResult.contains(element)) {
                return false;
            }
        }
        
		return true;
	}
}
