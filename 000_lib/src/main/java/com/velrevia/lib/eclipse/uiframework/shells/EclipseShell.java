package com.velrevia.lib.eclipse.uiframework.shells;

import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.lib.ui.window.IWindow;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * A shell, for instance of a dialog, as window: dialogs open on the shell, editors on the active
 * page of the workbench.
 */
public class EclipseShell implements IWindow {

	private final Shell shell;

	public EclipseShell(Shell shell) {
		this.shell = shell;
	}

	public Shell getShell() {
		return this.shell;
	}

	public void openEditor(Object input) {
		openEditor(input, false);
	}

	public void openEditor(Object input, boolean startInEditMode) {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null && window.getActivePage() != null) {
			new EclipseWindow(window.getActivePage()).openEditor(input, startInEditMode);
		}
	}
}
