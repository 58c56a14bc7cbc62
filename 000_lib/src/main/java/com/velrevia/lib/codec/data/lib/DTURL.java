/*
 * Converts URLs to and from text for the codecs. A lazily made shared instance keeps data as URL
 * objects and writes them in external form. Parsing works on the trimmed string and turns a
 * MalformedURLException into EXDataCreationFailed.
 */
package com.velrevia.lib.codec.data.lib;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Elementary data type for URLs, written in their external form.
 */
public abstract class DTURL extends AbstractElementaryDataType<URL> {

	private static DTURL instance = null;

	/**
	 * @return the data type whose data are the values themselves
	 */
	public static synchronized DTURL getInstance() {
		if (instance == null) {
			instance = new DTURL() {
				protected URL convertDataToTypedData(Object data) {
					return (URL) data;
				}

				protected Object convertTypedDataToData(URL typedData) {
					return typedData;
				}
			};
		}
		return instance;
	}

	protected String convertTypedDataToString(URL typedData) {
		return typedData.toExternalForm();
	}

	protected URL convertStringToTypedData(String string) throws EXDataCreationFailed {
		return parseURL(string);
	}

	private static URL parseURL(String string) throws EXDataCreationFailed {
		try {
			// Leading and trailing whitespace is dropped before parsing. A string with no known
			// protocol makes the URL constructor throw MalformedURLException.
			return new URL(string.trim());
		} catch (MalformedURLException e) {
			throw new EXDataCreationFailed(e);
		}
	}
}
