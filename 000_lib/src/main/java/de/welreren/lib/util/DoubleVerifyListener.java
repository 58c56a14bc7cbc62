package de.welreren.lib.util;

import org.eclipse.swt.widgets.Text;

/**
 * Lets a text field take only a decimal number.
 */
public class DoubleVerifyListener extends NumberVerifyListener {

	public DoubleVerifyListener(Text text) {
		super(text);
	}

	protected boolean isValid(String newText) {
		return newText.matches("-?\\d*([.,]\\d*)?([eE][-+]?\\d*)?");
	}
}
