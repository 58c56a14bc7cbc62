/*
 * Deselects everything in the data view given at construction; the action is enabled exactly while
 * a model is set, and selection and property changes return that cached state.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.AbstractDataView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class ActionDelegateDeselectAll extends ModuleActionDelegate  {

	private final AbstractDataView dataView;

	private boolean enablement = false;

	public ActionDelegateDeselectAll(final AbstractDataView dataView) {
		// Checked only when Java assertions are enabled.
		assert dataView != null : "dataView must not be null";

		this.dataView = dataView;
	}

	@Override
	public void run(final IAction action) {
		this.dataView.deselectAll();
	}

	@Override
	protected boolean determineEnabledStatus(final ISelection selection) {
		return this.enablement;
	}

	@Override
	protected boolean determineEnabledStatus(final String newModel) {
		// Only a model switch changes enablement; a null model disables the action.
		this.enablement = newModel != null;
		return this.enablement;
	}

	@Override
	protected <T> boolean determineEnabledStatus(final IPropertyChanges<T> changes, final Class<T> clazz) {
		return this.enablement;
	}
}
