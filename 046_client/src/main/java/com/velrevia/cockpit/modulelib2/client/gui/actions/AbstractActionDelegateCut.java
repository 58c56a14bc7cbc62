/*
 * Enables a cut action by handing the decision to a move and clipboard support object used for
 * checks. run takes the items that object collected, re-checks them with a second support object
 * used for the action, and puts its cut data on the clipboard with the transfer it names. Every
 * enablement entry point first calls finishCut on the check support, and property changes call it
 * on the action support too. Unlike the copy action, no selected items are held here; the check
 * support supplies them. init must run first to fetch the copy manager.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractMoveDragNDropAndClipboardSupport;

import java.util.Collection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Transfer;

public abstract class AbstractActionDelegateCut extends ModuleActionDelegate  {

	private AbstractCopyManager copyManager = null;

	private IModelController modelController = null;

	private boolean enablement = false;

	public AbstractActionDelegateCut() {}


	@Override
	protected void init() {
		this.copyManager = getCopyManager();
	}


	protected abstract AbstractCopyManager getCopyManager();

	/**
	 * Support used during enablement checks; run later reads the items it gathered through
	 * getSelectedItems.
	 */
	protected abstract AbstractMoveDragNDropAndClipboardSupport getMoveClipboardSupportForCheck();

	/**
	 * Support that performs the cut in run, validating the items handed over from the check
	 * support.
	 */
	protected abstract AbstractMoveDragNDropAndClipboardSupport getMoveClipboardSupportForAction();

	protected abstract IModelController getModelController(String projectUID);


	@Override
	protected boolean determineEnabledStatus(final String newModel) {
		this.modelController = (newModel != null) ? getModelController(newModel) : null;

		final AbstractMoveDragNDropAndClipboardSupport moveClipboardSupportForCheck = getMoveClipboardSupportForCheck();
		// Ends the check support's cut on a model switch; the action is then disabled until the
		// next selection check.
		moveClipboardSupportForCheck.finishCut();

		this.enablement = false;
		return this.enablement;
	}

	@Override
	protected boolean determineEnabledStatus(final IPropertyChanges changes, final Class clazz) {
		final AbstractMoveDragNDropAndClipboardSupport moveClipboardSupportForCheck = getMoveClipboardSupportForCheck();
		// A property change ends the cut on both supports and disables the action until the next
		// selection check.
		moveClipboardSupportForCheck.finishCut();

		final AbstractMoveDragNDropAndClipboardSupport moveClipboardSupport = getMoveClipboardSupportForAction();
		moveClipboardSupport.finishCut();

		this.enablement = false;
		return this.enablement;
	}

	@Override
	public boolean determineEnabledStatus(final ISelection selection) {
		final AbstractMoveDragNDropAndClipboardSupport moveClipboardSupportForCheck = getMoveClipboardSupportForCheck();
		moveClipboardSupportForCheck.finishCut();

		this.enablement = false;

		if (selection instanceof IStructuredSelection) {
			final String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
			if (projectUID != null) {
				this.modelController = getModelController(projectUID);

				if (this.modelController != null) {
					// Once a project and controller are found, the decision rests entirely on the
					// check support.
					final boolean cutPossible = moveClipboardSupportForCheck.isCutPossible(selection);
					if (cutPossible) {
						this.enablement = true;
					}
				}
			}
		}
		return this.enablement;
	}

	@Override
	public void run(final IAction action) {
		final AbstractMoveDragNDropAndClipboardSupport moveClipboardSupportForCheck = getMoveClipboardSupportForCheck();
		// The items are read before finishCut is called on the same support; the action support
		// then works only from this collection.
		final Collection selectedItems = moveClipboardSupportForCheck.getSelectedItems();
		moveClipboardSupportForCheck.finishCut();

		final AbstractMoveDragNDropAndClipboardSupport moveClipboardSupport = getMoveClipboardSupportForAction();
		final boolean cutPossible = moveClipboardSupport.isCutPossible(selectedItems);
		// If the action support rejects the items, nothing goes to the clipboard and the selection
		// is not reapplied.
		if (cutPossible){
			final Object cutData = moveClipboardSupport.getCutData();
			final Transfer transfer = moveClipboardSupport.getCutTransfer();

			// Places one content item on the clipboard with the transfer type the action support
			// named.
			this.copyManager.setSingleContentToClipboard(cutData, transfer);

			final ISelectionProvider selectionProvider = getIssuingPart().getSite().getSelectionProvider();
			final ISelection selection = selectionProvider.getSelection();
			selectionProvider.setSelection(selection); // re-apply the current selection to notify selection listeners
		}
	}
}
