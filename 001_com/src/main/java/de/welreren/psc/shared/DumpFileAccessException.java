package de.welreren.psc.shared;

/**
 * A dump file cannot be read: not unzipped, not decoded, or its reader is in the wrong state.
 */
public class DumpFileAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public DumpFileAccessException(String message) {
		super(message);
	}

	public DumpFileAccessException(Throwable cause) {
		super(cause);
	}
}
