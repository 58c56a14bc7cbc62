/*
 * start creates the display and runs the workbench until it ends, turning a restart request into
 * the restart exit code. stop closes a running workbench from any thread.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The client application: runs the workbench until its window is closed.
 */
public class CockpitApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new CockpitWorkbenchAdvisor());
			return returnCode == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			// Disposed however the workbench ends, exceptions included.
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// Closing runs synchronously on the UI thread; the disposed check guards a display that is
		// already gone.
		workbench.getDisplay().syncExec(new Runnable() {
			public void run() {
				if (!workbench.getDisplay().isDisposed()) {
					workbench.close();
				}
			}
		});
	}
}
