/*
 * An action that reacts to workbench selection and module project switches and can be told which
 * workbench part contains it.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.actions;

import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public interface IModuleAction extends IAction, ISelectionListener, IModuleProjectSwitchListener {

	public void setContainingPart(IWorkbenchPart part);
}
