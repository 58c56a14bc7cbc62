package com.velrevia.lib.codec.data;

/**
 * Data could not be read into objects because of the given exception.
 */
public class EXDataLoadingExceptionWithCause extends EXDataLoadingException {

	private static final long serialVersionUID = 1L;

	private final Exception causingException;

	public EXDataLoadingExceptionWithCause(Exception causingException) {
		super(causingException);
		this.causingException = causingException;
	}

	public Exception getCausingException() {
		return causingException;
	}
}
