package com.velrevia.lib.ui.window;

import org.eclipse.swt.widgets.Shell;

/**
 * A window of the application: it gives a shell for dialogs and opens editors for inputs.
 */
public interface IWindow {

	Shell getShell();

	void openEditor(Object input);

	/**
	 * @param startInEditMode whether the editor starts editing rather than only showing
	 */
	void openEditor(Object input, boolean startInEditMode);
}
