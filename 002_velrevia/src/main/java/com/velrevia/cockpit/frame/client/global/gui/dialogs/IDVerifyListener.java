/*
 * A single shared VerifyListener that lets an insertion through only if each character is an ASCII
 * letter, digit, minus, underscore, or code 8 or 127.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class IDVerifyListener implements VerifyListener {
	
	private final static IDVerifyListener INSTANCE = new IDVerifyListener();
	
	private IDVerifyListener() {
		super();
	}
	
	public static IDVerifyListener getInstance() {
		return IDVerifyListener.INSTANCE;
	}
	/* 
	 * @see org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events.VerifyEvent)
	 */
	@Override
	public void verifyText(final VerifyEvent e) {
		// The loop stops at the first rejected character, so the whole insertion is refused; empty
		// text, as with deletions, keeps doit true.
		e.doit = true;
		final char[] chars = new char[e.text.length()];
		e.text.getChars(0, e.text.length(), chars, 0);
		char character;
		for (int i = 0; i < chars.length && e.doit; i++) {
			character = chars[i];
			e.doit = 
			    (((character > 64) 	&& (character < 91)) || 		// A-Z
			     ((character > 96) 	&& (character < 123)) ||		// a-z
			     (character == 8) ||							// backspace
			     (character == 127) ||							// delete
			     (character == '-') ||							// minus
			     (character == '_') ||							// underscore
                (character >= '0' && character <= '9'));			// 0-9
		}
	}
}
