package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Operation implementation for commands that should do nothing.
 */
public class CHNoOperation extends AbstractHandler {

	/**
	 * Always returns null without touching the event or the workbench.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// do nothing
		return null;
	}
}
