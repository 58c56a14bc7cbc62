/*
 * Abstract base that holds a default string and the chosen string for dialogs asking for one text
 * value. It builds no controls itself, so a subclass must set selectedString from its widgets;
 * until then getSelectedString returns null.
 */
package com.velrevia.cockpit.docgen.provider.dialogs;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.swt.widgets.Shell;

public abstract class SingleStringValueDialog extends UserRequestDialog {
	
	private static final ILogger LOGGER = Logger.getLogger(SingleStringValueDialog.class);
	
	protected String defaultValue;
	protected String selectedString;
	
	public SingleStringValueDialog(final Shell parentShell, final String title, final String message, final String label, final String defaultValue) {
		super(parentShell, title, message, label);
		this.defaultValue = defaultValue;
	}

	public String getSelectedString() {
		return this.selectedString;
	}

}
