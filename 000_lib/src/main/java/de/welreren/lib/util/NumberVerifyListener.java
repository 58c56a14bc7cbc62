package de.welreren.lib.util;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Lets a text field take only input that leaves a number, or the beginning of one, in it.
 */
public abstract class NumberVerifyListener implements VerifyListener {

	private final Text text;

	protected NumberVerifyListener(Text text) {
		this.text = text;
	}

	public void verifyText(VerifyEvent e) {
		String oldText = text.getText();
		String newText = oldText.substring(0, e.start) + e.text + oldText.substring(e.end);
		e.doit = newText.length() == 0 || isValid(newText);
	}

	/**
	 * Whether the text is a number, or may become one by typing on.
	 */
	protected abstract boolean isValid(String newText);
}
