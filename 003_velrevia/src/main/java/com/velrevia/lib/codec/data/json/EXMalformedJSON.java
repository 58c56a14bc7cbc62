package com.velrevia.lib.codec.data.json;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Whenever a JSON document contains characters, which are not according to the
 * JSON RFC.
 */
public class EXMalformedJSON extends Exception {

	private final JsonLocation tokenLocation;
	/**
	 * The Jackson token read where it is not allowed; the location above tells where it starts in
	 * the input.
	 */
	private final JsonToken tokenFound;

	/** 
	 * @param tokenLocation the start location of the illegal character inside the input stream
	 * @param tokenFound the illegal token 
	 */
	public EXMalformedJSON(final JsonLocation tokenLocation, final JsonToken tokenFound) {
		this.tokenLocation = tokenLocation;
		this.tokenFound = tokenFound;
	}

	/**
	 * @return the tokenLocation
	 */
	public JsonLocation getTokenLocation() {
		return this.tokenLocation;
	}

	/**
	 * @return the illegal token
	 */
	public JsonToken getTokenFound() {
		return this.tokenFound;
	}

}
