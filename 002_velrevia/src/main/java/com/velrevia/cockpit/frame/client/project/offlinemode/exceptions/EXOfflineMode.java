package com.velrevia.cockpit.frame.client.project.offlinemode.exceptions;

import com.velrevia.lib.java.Assert;

/**
 * This exception is thrown if an error occurs that is related to offline mode functionality
 */
public class EXOfflineMode extends Exception {

	/**
	 * Level used if an offline mode error occurs
	 */
	public static final int EXCEPTION_LEVEL_EXCEPTION     = 1;
	
	/**
	 * Level used if an offline mode warning occurs (the offline mode can not be used but will get available sometimes)
	 */
	public static final int EXCEPTION_LEVEL_WARNING       = 2;
	
	/**
	 * Level used if an offline mode info occurs (the offline mode is just not available)
	 */
	public static final int EXCEPTION_LEVEL_INFORMATION   = 3;
	
	/**
	 * Holds one of the EXCEPTION_LEVEL_* constants. New instances default to
	 * EXCEPTION_LEVEL_EXCEPTION.
	 */
	int exceptionLevel = EXCEPTION_LEVEL_EXCEPTION;

	public EXOfflineMode() {
		super();
	}

	public EXOfflineMode(String message) {
		super(message);
	}

	/**
	 * The cause must not be null, since its message is read. Wrapping another EXOfflineMode keeps
	 * its level, so the severity is not lost.
	 */
	public EXOfflineMode(Throwable cause) {
		super(cause.getMessage(), cause);

		if (cause instanceof EXOfflineMode)
			setExceptionLevel(((EXOfflineMode) cause).getExceptionLevel());

	}

	/**
	 * Keeps the given message, and copies the level from an EXOfflineMode cause.
	 */
	public EXOfflineMode(String message, Throwable cause) {
		super(message, cause);

		if (cause instanceof EXOfflineMode)
			setExceptionLevel(((EXOfflineMode) cause).getExceptionLevel());

	}

	public int getExceptionLevel() {
		return exceptionLevel;
	}

	/**
	 * The value is stored as given, without checking that it is one of the level constants.
	 */
	public void setExceptionLevel(int exceptionLevel) {
		assert Assert.checkArgumentBeeingNotNull(exceptionLevel);
		
		this.exceptionLevel = exceptionLevel;
	}

	

}
