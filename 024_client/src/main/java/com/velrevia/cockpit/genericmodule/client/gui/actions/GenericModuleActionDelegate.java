/*
 * Base for this module's action delegates, requiring each to report its module ID.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;

public abstract class GenericModuleActionDelegate extends ModuleActionDelegate {

	protected abstract String getModuleID();
}
