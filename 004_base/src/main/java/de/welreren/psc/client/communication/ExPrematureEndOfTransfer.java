package de.welreren.psc.client.communication;

/**
 * A file transfer ended before all of the file's bytes had arrived.
 */
public class ExPrematureEndOfTransfer extends Exception {

	private static final long serialVersionUID = 1L;

	public ExPrematureEndOfTransfer(String message) {
		super(message);
	}

	public ExPrematureEndOfTransfer(String message, Throwable cause) {
		super(message, cause);
	}
}
