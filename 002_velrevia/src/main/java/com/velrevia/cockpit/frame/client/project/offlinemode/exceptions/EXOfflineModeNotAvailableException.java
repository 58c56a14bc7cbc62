package com.velrevia.cockpit.frame.client.project.offlinemode.exceptions;

/**
 * This exception is thrown if the offline mode is not available.
 */
public class EXOfflineModeNotAvailableException extends EXOfflineMode {

	public EXOfflineModeNotAvailableException() {
		super();
	}

	public EXOfflineModeNotAvailableException(String message) {
		super(message);
	}

	/**
	 * Wrapping an EXOfflineMode keeps its level. Other causes leave EXCEPTION_LEVEL_EXCEPTION.
	 */
	public EXOfflineModeNotAvailableException(Throwable cause) {
		super(cause);
	}

	public EXOfflineModeNotAvailableException(String message, Throwable cause) {
		super(message, cause);
	}

}
