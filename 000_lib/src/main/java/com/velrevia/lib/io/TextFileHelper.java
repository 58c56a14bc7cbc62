package com.velrevia.lib.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

/**
 * Reads texts from streams.
 */
public final class TextFileHelper {

	private TextFileHelper() {
	}

	/**
	 * The whole content of the stream in the given encoding; the stream is closed.
	 */
	public static String getStreamContentAsString(InputStream inputStream, String encoding) throws JvmExternalResourceInteractionException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try {
			DataCopyHelper.copyStream(inputStream, content, true);
			return content.toString(encoding);
		} catch (IOException e) {
			throw new JvmExternalResourceInteractionException("Cannot read stream", e);
		}
	}
}
