package de.welreren.lib.util.incrementalsearch;

import java.util.List;

/**
 * Learns of changes of a search history. The list holds the newest query first; it is the
 * listener's own copy.
 */
public interface ISearchHistoryListener {

	void searchHistoryChanged(List<String> queries);
}
