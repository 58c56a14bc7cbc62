/*
 * Groups several actions behind one toolbar submenu whose button shows a single group action. init
 * copies the actions, registers this group as run listener on each action, which must implement
 * IActionRunNotifier, and picks the first enabled action, else the first one. Running an enabled
 * action makes it the group action. Enablement changes move the group action to another enabled
 * action when the current one is disabled. The group action's image, tooltip and enabled state are
 * pushed to the submenu whenever the group action is set and a submenu is attached.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions;

import com.velrevia.cockpit.frame.client.lib.dataviews.actions.IActionRunListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.actions.ActionGroup;

public abstract class ActionGroupToolbarSubMenu extends ActionGroup
		implements ISelectionListener, IModuleProjectSwitchListener, IActionRunListener {

	ToolbarSubMenu toolbarSubMenu;

	List allActions;

	IAction groupAction;

	public ActionGroupToolbarSubMenu() {
	}

	public void init() {
		this.allActions = new ArrayList(getAllActions());

		for (final Iterator i = this.allActions.iterator(); i.hasNext();) {
			final IAction action = (IAction) i.next();
			((IActionRunNotifier)action).addActionRunListener(this);

			// The first enabled action in list order becomes the group action.
			if (this.groupAction == null && action.isEnabled()) {
				setGroupAction(action);
			}
		}

		// Falls back to the first action; with no actions the group action stays null.
		if (this.groupAction == null && this.allActions.size() > 0) {
			setGroupAction((IAction) this.allActions.get(0));
		}
	}

	public void setToolbarSubMenu(final ToolbarSubMenu toolbarSubMenu) {
		this.toolbarSubMenu = toolbarSubMenu;
		// Reapplies the current group action so that a submenu attached after init shows its
		// appearance at once.
		setGroupAction(this.groupAction);
	}

	private void setGroupAction(final IAction action) {
		this.groupAction = action;

		if (this.toolbarSubMenu != null) {
			this.toolbarSubMenu.setActionAppearance(
					this.groupAction.getImageDescriptor(),
					this.groupAction.getDisabledImageDescriptor(),
					this.groupAction.getToolTipText());

			this.toolbarSubMenu.setActionEnabledStatus(this.groupAction.isEnabled());
		}
	}

	public abstract IProjectAgentProvider getProjectManager();

	public void runGroupAction() {
		this.groupAction.run();
	}

	@Override
	public void actionRun(final IAction action) {
		if (action.isEnabled()) {
			setGroupAction(action);
		}
	}

	/**
	 * E.g. group action A becomes disabled and B is enabled, so B takes over; if none is enabled,
	 * A stays and is shown disabled.
	 */
	protected void enabledStatusChanged(final IAction action, final boolean enabledStatus) {
		if (action == this.groupAction) {
			if (!enabledStatus) {
				for (final Iterator i = this.allActions.iterator(); i.hasNext();) {
					final IAction currentAction = (IAction) i.next();
					if (currentAction.isEnabled()) {
						setGroupAction(currentAction);
						return;
					}
				}
				setGroupAction(this.groupAction);
			} else {
				setGroupAction(this.groupAction);
			}
		} else if (enabledStatus && !this.groupAction.isEnabled()) {
			setGroupAction(action);
		}
	}

	protected abstract List getAllActions();
}
