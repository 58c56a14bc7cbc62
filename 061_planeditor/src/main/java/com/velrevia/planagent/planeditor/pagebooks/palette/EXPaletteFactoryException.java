/*
 * Checked exception an IPaletteFactory's create throws when it cannot make the palette it
 * registers.
 */
package com.velrevia.planagent.planeditor.pagebooks.palette;

/**
 * A palette could not be made.
 */
public class EXPaletteFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public EXPaletteFactoryException(String message) {
		super(message);
	}

	public EXPaletteFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
