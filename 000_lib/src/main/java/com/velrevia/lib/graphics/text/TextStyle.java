/*
 * A font name with bold and italic flags that behaves as a value. equals and hashCode both rest on
 * the same three fields. A null font name is allowed and equals only another null name.
 */
package com.velrevia.lib.graphics.text;

/**
 * An immutable font face with its bold and italic styles.
 */
public class TextStyle {

	private final String fontName;
	private final boolean bold;
	private final boolean italic;


	public TextStyle(String fontName) {
		this(fontName, false, false);
	}

	public TextStyle(String fontName, boolean bold, boolean italic) {
		this.fontName = fontName;
		this.bold = bold;
		this.italic = italic;
	}

	public String getFontName() {
		return this.fontName;
	}

	public boolean isBold() {
		return this.bold;
	}

	public boolean isItalic() {
		return this.italic;
	}

	public boolean isEqualTextStyle(TextStyle textStyle) {
		return textStyle != null && this.bold == textStyle.bold && this.italic == textStyle.italic
				&& (this.fontName == null ? textStyle.fontName == null : this.fontName.equals(textStyle.fontName));
	}

	public boolean equals(Object object) {
		return object instanceof TextStyle && isEqualTextStyle((TextStyle) object);
	}

	public int hashCode() {
		// The name's hash times 4, plus 2 for bold and 1 for italic, so the four styles of one
		// name hash differently. A name hashing to 10 gives 40, 41, 42 and 43. Overflow wraps
		// silently.
		return (this.fontName == null ? 0 : this.fontName.hashCode()) * 4 + (this.bold ? 2 : 0) + (this.italic ? 1 : 0);
	}

	public String toString() {
		// A null name prints as "null", e.g. "null bold".
		return this.fontName + (this.bold ? " bold" : "") + (this.italic ? " italic" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
