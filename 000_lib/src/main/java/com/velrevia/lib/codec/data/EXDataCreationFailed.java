package com.velrevia.lib.codec.data;

/**
 * A data element could not be made from what was read.
 */
public class EXDataCreationFailed extends EXDataLoadingExceptionWithCause {

	private static final long serialVersionUID = 1L;

	public EXDataCreationFailed(Exception causingException) {
		super(causingException);
	}
}
