package de.welreren.lib.util.incrementalsearch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Receives the results of an incremental search.
 */
public interface ISearchCallback {

	/**
	 * The result that stands for all items, when there is nothing to search for. It is compared
	 * by identity.
	 */
	Collection<?> SEARCH_RESULT_ALL = Collections.unmodifiableCollection(new ArrayList<Object>());

	void setSearchResult(Collection<?> searchResult);
}
