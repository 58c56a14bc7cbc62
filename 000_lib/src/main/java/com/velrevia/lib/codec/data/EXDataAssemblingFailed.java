package com.velrevia.lib.codec.data;

/**
 * A property or child could not be added to the data element being made.
 */
public class EXDataAssemblingFailed extends EXDataLoadingExceptionWithCause {

	private static final long serialVersionUID = 1L;

	public EXDataAssemblingFailed(Exception causingException) {
		super(causingException);
	}
}
