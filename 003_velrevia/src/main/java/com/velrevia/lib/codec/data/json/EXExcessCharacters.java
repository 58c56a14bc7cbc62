package com.velrevia.lib.codec.data.json;

import com.fasterxml.jackson.core.JsonLocation;

/**
 * Whenever a JSON document contains additional characters after the end of the
 * JSON object. 
 * Note: According to the JSON RFC only whitespace characters are allowed.
 */
public class EXExcessCharacters extends Exception {

	/**
	 * Marks where the excess input starts, the first character after the complete JSON value.
	 */
	private final JsonLocation startOfExcessCharacters;

	/** 
	 * @param startOfExcessCharacters the start location of the excess characters inside the input stream
	 */
	public EXExcessCharacters(final JsonLocation startOfExcessCharacters) {
		this.startOfExcessCharacters = startOfExcessCharacters;
	}

	/**
	 * @return the startOfExcessCharacters
	 */
	public JsonLocation getStartOfExcessCharacters() {
		return this.startOfExcessCharacters;
	}

}
