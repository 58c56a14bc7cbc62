package com.velrevia.cockpit.frame.client.lib.dataviews.search;

/**
 * Turns one element of the content type into its searchable text.
 */
public interface ICockpitSearchStringGenerator<ContentType> {

	/**
	 * Get the search string for an element.
	 * 
	 * @param content
	 *            The element.
	 * @return The search string for the element.
	 */
	String getSearchString(ContentType content);

}
