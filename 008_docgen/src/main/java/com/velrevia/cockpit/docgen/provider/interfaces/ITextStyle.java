/*
 * Minimal font description: a font name plus bold and italic flags.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface ITextStyle {
	
	String getFontName();
	boolean isBold();
	boolean isItalic();
}
