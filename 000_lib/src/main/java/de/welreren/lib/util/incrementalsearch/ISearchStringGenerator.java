package de.welreren.lib.util.incrementalsearch;

/**
 * Gives the text an item is searched in.
 */
public interface ISearchStringGenerator<ContentType> {

	String getSearchString(ContentType item);
}
