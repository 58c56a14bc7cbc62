/*
 * A module action that hands selection changes, project changes and runs to a
 * ModuleActionDelegate, which sets this action's enablement and icons.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class DelegateBasedModuleAction extends AbstractModuleAction {

	private final ModuleActionDelegate delegate;

	public DelegateBasedModuleAction(final ModuleActionDelegate delegate,  final int style) {
		super(style);

		assert delegate != null : "delegate must not be null";

		this.delegate = delegate;

		// Starts disabled before the delegate's init, which also disables it and remembers this
		// action.
		setEnabled(false);
		this.delegate.init(this);
	}

	public DelegateBasedModuleAction(final ModuleActionDelegate delegate) {
		this(delegate, AS_PUSH_BUTTON);
	}

	@Override
	protected void handleSelectionChanged(final IWorkbenchPart part, final ISelection selection) {
		delegate.selectionChanged(this, selection);
	}

	@Override
	public void run() {
		delegate.run(this);
		// Listeners are told after the delegate has run; if the delegate throws, they are not
		// notified.
		notifyRunListeners();
	}

	@Override
	protected void handleProjectChanged(final String newProjectUID) {
		delegate.projectChanged(this, newProjectUID);
	}
}
