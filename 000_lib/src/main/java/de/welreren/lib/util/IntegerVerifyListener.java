/*
 * Checks each edit of the text field so that it holds only an int value, or a lone "-" while a
 * negative one is being typed.
 */
package de.welreren.lib.util;

import org.eclipse.swt.widgets.Text;

/**
 * Lets a text field take only an int value, negative ones if allowed.
 */
public class IntegerVerifyListener extends NumberVerifyListener {

	private final boolean allowNegativeValues;

	public IntegerVerifyListener(Text text, boolean allowNegativeValues) {
		super(text);
		this.allowNegativeValues = allowNegativeValues;
	}

	protected boolean isValid(String newText) {
		if (allowNegativeValues && newText.equals("-")) {
			return true;
		}
		if (!newText.matches(allowNegativeValues ? "-?\\d+" : "\\d+")) {
			return false;
		}
		// The pattern lets through digit strings beyond the int range. parseInt rejects them, for
		// example "2147483648".
		try {
			Integer.parseInt(newText);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
