/*
 * Immutable font name with bold and italic flags for report rules, plus a converter into the
 * graphics library's TextStyle.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.ITextStyle;
import com.velrevia.lib.graphics.text.TextStyle;

public class DocGenTextStyle implements ITextStyle {

	/**
	 * A null style converts to null. Otherwise a new TextStyle receives the font name and both
	 * flags.
	 */
	public static TextStyle toTextStyle(ITextStyle textStyleFromRule) {
		TextStyle textStyle;
		if (textStyleFromRule!=null) {
			textStyle = new TextStyle(textStyleFromRule.getFontName(), textStyleFromRule.isBold(), textStyleFromRule.isItalic());
		}
		else {
			textStyle = null;
		}
		return textStyle;
	}
	
	
	
	private final String fontName;
	private final boolean bold;
	private final boolean italic;


	public DocGenTextStyle(String fontName, boolean bold,
			boolean italic) {
		super();
		this.fontName = fontName;
		this.bold = bold;
		this.italic = italic;
	}

	@Override
	public String getFontName() {
		return this.fontName;
	}

	@Override
	public boolean isBold() {
		return this.bold;
	}

	@Override
	public boolean isItalic() {
		return this.italic;
	}
}
