package de.welreren.lib.util;

import org.eclipse.swt.widgets.Text;

/**
 * Lets a text field take only a long value, negative ones if allowed.
 */
public class LongVerifyListener extends NumberVerifyListener {

	private final boolean allowNegativeValues;

	public LongVerifyListener(Text text, boolean allowNegativeValues) {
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
		try {
			Long.parseLong(newText);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
