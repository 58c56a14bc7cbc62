package com.velrevia.lib.ui.editor.exception;

/**
 * Thrown from editor code when the snapshot an editor works on has been closed.
 */
public class EEXSnapshotClosed extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EEXSnapshotClosed(String message) {
		super(message);
	}

	public EEXSnapshotClosed(Throwable cause) {
		super(cause);
	}
}
