/*
 * Action delegate that selects all entries of its data view, enabled exactly when the last project
 * change named a project. Selection and property-change events return the cached flag, so only
 * project changes can alter it.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.AbstractDataView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class ActionDelegateSelectAll extends ModuleActionDelegate {

	private final AbstractDataView<?> dataView;
	private boolean enablement = false;

	public ActionDelegateSelectAll(AbstractDataView<?> dataView) {
		assert dataView != null : "dataView must not be null";
		this.dataView = dataView;
	}

	@Override
	public void run(IAction action) {
		dataView.selectAll();
	}

	@Override
	protected boolean determineEnabledStatus(final ISelection selection) {
		return enablement;
	}

	@Override
	protected boolean determineEnabledStatus(final String newProjectUID) {
		// Example: a non-null UID sets the flag true; a null UID turns the action off until the
		// next project change.
		enablement = (newProjectUID != null);
		return enablement;
	}

	@Override
	protected <T> boolean determineEnabledStatus(final IPropertyChanges<T> changes, final Class<T> clazz) {
		return enablement;
	}

}
