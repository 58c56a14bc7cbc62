/*
 * Callback told each time a module action has been run.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.actions;

import org.eclipse.jface.action.IAction;

public interface IActionRunListener {

	public void actionRun(IAction action);
}
