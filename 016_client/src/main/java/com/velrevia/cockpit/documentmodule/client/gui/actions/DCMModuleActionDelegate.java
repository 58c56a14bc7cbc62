/*
 * Common base type for the document module's action delegates, adding no members.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;

public abstract class DCMModuleActionDelegate extends ModuleActionDelegate {

}
