/*
 * Base for this module's actions, requiring each to report its module ID.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.frame.client.lib.dataviews.actions.AbstractModuleAction;

public abstract class GenericModuleAction extends AbstractModuleAction {

	protected abstract String getModuleID();

}
