/*
 * Gives the type ID string of a content element for search.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.search;

public interface IItemTypeForSearchProvider<ContentType> {

	String getTypeID(ContentType content);
}
