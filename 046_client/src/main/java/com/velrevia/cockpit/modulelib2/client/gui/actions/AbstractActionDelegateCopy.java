/*
 * Enables a copy action only when a structured selection belongs to a project with a model
 * controller, contains nothing but module data items, and the copy manager returns a virtual
 * parent type for them. The accepted items and the controller are kept in fields, and run copies
 * those items through the copy manager and puts the result on the clipboard. init fetches the copy
 * manager once, so it must run before any enablement check or run. Model switches disable the
 * action, and property changes drop deleted elements from the stored items.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

public abstract class AbstractActionDelegateCopy extends ModuleActionDelegate  {

	private AbstractCopyManager copyManager = null;

	private IModelController modelController = null;

	/**
	 * Items accepted by the last selection check; run copies exactly these. The list is emptied at
	 * the start of every selection check.
	 */
	private final List selectedElements = new LinkedList();

	/**
	 * Result of the last check, which the property-change variant returns unchanged.
	 */
	private boolean enablement = false;

	public AbstractActionDelegateCopy() {}

	@Override
	protected void init() {
		this.copyManager = getCopyManager();
	}


	protected abstract AbstractCopyManager getCopyManager();

	protected abstract IModelController getModelController(String projectUID);


	@Override
	protected boolean determineEnabledStatus(final String newModel) {
		// A model switch always disables the action; a null model also clears the controller.
		this.modelController = (newModel != null) ? getModelController(newModel) : null;
		this.enablement = false;
		return this.enablement;
	}

	@Override
	protected boolean determineEnabledStatus(final IPropertyChanges changes, final Class clazz) {
		// Deleted elements leave the stored items, but enablement keeps its previous value.
		this.selectedElements.removeAll(changes.getDeletedElements());
		return this.enablement;
	}

	@Override
	public boolean determineEnabledStatus(final ISelection selection) {
		// Both are reset first, so any failed condition below leaves the action disabled with no
		// stored items.
		this.enablement = false;
		this.selectedElements.clear();

		if (selection instanceof IStructuredSelection) {
			final String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
			if (projectUID != null) {
				this.modelController = getModelController(projectUID);

				if (this.modelController != null) {
					final IStructuredSelection structuredSelection = (IStructuredSelection)selection;

					if (!structuredSelection.isEmpty()) {
						//check that all items are ModuleData items
						boolean moduleDataSelection = true;
						// Stops at the first item that is not module data, e.g. two module items
						// plus one other node disable the action.
						for (final Iterator selectionIterator = structuredSelection.iterator(); selectionIterator.hasNext();) {
							final Object selectedItem = selectionIterator.next();
							if (!(selectedItem instanceof IModuleData)) {
								moduleDataSelection = false;
								break;
							}
						}
						if (moduleDataSelection) {
							// A null type from the copy manager leaves the action disabled and
							// stores no items.
							final String virtualParentTypeID = this.copyManager.getVirtualParentDataType(structuredSelection.toList());
							if (virtualParentTypeID != null) {
								this.enablement = true;
								this.selectedElements.addAll(structuredSelection.toList());
							}
						}
					}
				}
			}
		}
		return this.enablement;
	}

	@Override
	public void run(final IAction action) {
		// Uses the items and controller from the last check instead of reading the selection
		// again.
		final Object copiedData = this.copyManager.getCopy(this.selectedElements, this.modelController);
		this.copyManager.setToClipboard(copiedData);

		final ISelectionProvider selectionProvider = getIssuingPart().getSite().getSelectionProvider();
		final ISelection selection = selectionProvider.getSelection();
		selectionProvider.setSelection(selection); // re-apply the current selection to notify selection listeners
	}
}
