/*
 * Lets an action add and remove listeners that are told when it runs; ActionGroupToolbarSubMenu
 * casts its actions to this.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions;

import com.velrevia.cockpit.frame.client.lib.dataviews.actions.IActionRunListener;

public interface IActionRunNotifier {
	public void addActionRunListener(IActionRunListener actionRunListener);

	public void removeActionRunListener(IActionRunListener actionRunListener);
}
