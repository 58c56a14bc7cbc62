/*
 * Holds a resource locator and a workbench page so that opening the resource can wait until a
 * details row is activated; run passes both to CHOpenLink.openResourceLocator.
 */
package com.velrevia.cockpit.documentmodule.client.gui.detailsprovider;

import com.velrevia.cockpit.documentmodule.client.gui.menu.handlers.CHOpenLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;

import org.eclipse.ui.IWorkbenchPage;

public class OpenResourceLocatorRunnable implements Runnable {
	private final ResourceLocator resourceLocator;
	private final IWorkbenchPage workbenchPage;
	
	public OpenResourceLocatorRunnable(ResourceLocator resourceLocator, IWorkbenchPage workbenchPage) {
		this.resourceLocator = resourceLocator;
		this.workbenchPage = workbenchPage;
	}

	public void run() {
		CHOpenLink.openResourceLocator(resourceLocator, workbenchPage);
	}

}
