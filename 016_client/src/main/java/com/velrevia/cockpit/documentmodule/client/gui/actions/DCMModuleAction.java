package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.frame.client.lib.dataviews.actions.AbstractModuleAction;

/**
 * abstract super class for actions in the document module
 */


public abstract class DCMModuleAction extends AbstractModuleAction {

}
