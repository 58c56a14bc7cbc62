package com.velrevia.lib.ui.editor.exception;

/**
 * Thrown from editor code when the snapshot an editor works on cannot be reproduced any more; the cause is the repository's exception.
 */
public class EEXNotReproducibleSnapshot extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EEXNotReproducibleSnapshot(String message) {
		super(message);
	}

	public EEXNotReproducibleSnapshot(Throwable cause) {
		super(cause);
	}
}
