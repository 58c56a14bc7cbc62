package de.welreren.lib.util.incrementalsearch;

/**
 * Finds a query in texts. A query is prepared once by processString, then matched against many
 * texts.
 */
public interface ISearchAlgorithm {

	Object processString(String query);

	/**
	 * The index in the text where the query matches first, or -1.
	 */
	int matchSubstring(String text, String query, Object processedQuery);
}
