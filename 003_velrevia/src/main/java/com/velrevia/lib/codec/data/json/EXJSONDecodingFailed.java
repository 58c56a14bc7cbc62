package com.velrevia.lib.codec.data.json;

import com.velrevia.lib.codec.data.EXDataLoadingExceptionWithCause;

/**
 * The EXJSONDecodingFailed exception is thrown when a decoding issue occurs 
 * during processing.
 */
public class EXJSONDecodingFailed extends EXDataLoadingExceptionWithCause {

	/**
	 * @param cause the cause of the problem
	 */
	public EXJSONDecodingFailed(final Exception cause) {
		// Wraps the underlying exception so callers can handle it as a data-loading failure.
		super(cause);
	}
	
}
