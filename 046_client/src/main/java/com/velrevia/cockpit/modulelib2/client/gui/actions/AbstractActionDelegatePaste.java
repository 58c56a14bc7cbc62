/*
 * Decides whether clipboard content can be pasted under every selected module data item, or into
 * the project root when the selection is empty. If that normal paste is refused, it falls back to
 * a move paste offered by a move and clipboard support. The enablement check stores the targets,
 * the move target and the movePaste flag that run later branches on. For a normal paste, run
 * checks permissions again with the shell, acquires locks for each target, and pastes every target
 * inside one controller transaction. If any step fails, it releases the locks gathered so far
 * instead. The root uses the type key "hierarchyroot" and a null parent. init must run first.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccessWrapper;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractMoveDragNDropAndClipboardSupport;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractActionDelegatePaste extends ModuleActionDelegate  {

	private static final ILogger LOGGER = Logger.getLogger(AbstractActionDelegatePaste.class);

	private AbstractCopyManager copyManager = null;

	private IModelController modelController = null;

	/**
	 * A set, so an item selected twice is pasted once, and the paste order need not follow the
	 * selection order.
	 */
	private final Collection selectedElements = new HashSet();

	private boolean enablement = false;

	/**
	 * Last module data item seen by the check, used as the move paste target; null when no module
	 * item was reached.
	 */
	private IModuleData moveTarget = null;

	/**
	 * Set only when the move fallback enabled the action; run branches on it.
	 */
	private boolean movePaste = false;


	public AbstractActionDelegatePaste() {}

	@Override
	protected void init() {
		this.copyManager = getCopyManager();
	}


	protected abstract AbstractCopyManager getCopyManager();

	protected abstract AbstractMoveDragNDropAndClipboardSupport getMoveClipboardSupport();

	protected abstract IModelController getModelController(String projectUID);


	@Override
	protected boolean determineEnabledStatus(final String newModel) {
		this.modelController = (newModel != null) ? getModelController(newModel) : null;
		this.enablement = false;
		this.moveTarget = null;
		this.movePaste = false;
		return this.enablement;
	}

	@Override
	protected boolean determineEnabledStatus(final IPropertyChanges changes, final Class clazz) {
		// Drops deleted targets and clears the move choice but keeps enablement, so a following
		// run takes the normal paste path.
		this.selectedElements.removeAll(changes.getDeletedElements());
		this.moveTarget = null;
		this.movePaste = false;
		return this.enablement;
	}


	@Override
	public boolean determineEnabledStatus(final ISelection selection) {
		this.enablement = false;
		this.moveTarget = null;
		this.movePaste = false;
		this.selectedElements.clear();


		IModuleData selectedItem = null;

		if (selection instanceof IStructuredSelection) {
			// An empty structured selection means a paste into the root, handled in the else
			// branch.
			if (!selection.isEmpty()) {
				final String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
				if (projectUID != null) {
					this.modelController = getModelController(projectUID);

					if (this.modelController != null) {
						final IStructuredSelection structuredSelection = (IStructuredSelection)selection;

						boolean pastable = true;
						for (final Iterator i = structuredSelection.toList().iterator(); i.hasNext();) {
							final Object selectedObject = i.next();
							if (selectedObject instanceof IModuleData) {
								selectedItem = (IModuleData)selectedObject;

								// The clipboard is queried by the target's type ID; a null answer
								// means there is nothing to paste under that type.
								final String virtualParentTypeOfClipboardData = this.copyManager.isCopiedDataInClipboard(selectedItem.getTypeID());
								// One refusing item disables the whole action, e.g. if the second
								// of three items fails its permission check, nothing is enabled.
								if (virtualParentTypeOfClipboardData == null || !this.copyManager.doCheckPermissions(virtualParentTypeOfClipboardData, selectedItem, this.modelController)) {
									// don't paste at all if data are not allowed in any selected element
									pastable = false;
									break;
								}
							} else {
								pastable = false;
								break;
							}
						}

						if (pastable) {
							this.enablement = true;
							// Targets are stored only when every item passed, and run pastes under
							// each of them.
							this.selectedElements.addAll(structuredSelection.toList());
						}
					}
				}
			} else {
				// paste to the root model
				if (this.modelController != null) {

					// Checks the root, with a null parent passed to the permission check.
					final String virtualParentTypeOfClipboardData = this.copyManager.isCopiedDataInClipboard("hierarchyroot");
					boolean pastable = true;
					if (virtualParentTypeOfClipboardData == null || !this.copyManager.doCheckPermissions(virtualParentTypeOfClipboardData, null, this.modelController)) {
						// don't paste at all if data are not allowed in the root model
						pastable = false;
					}

					if (pastable) {
						this.enablement = true;
						// An empty target set is what makes run choose the root paste.
						this.selectedElements.clear();
					}
				}
			}
		}
		
		// A move paste is tried only when normal paste is not possible, and only by a module with
		// move support.
		final AbstractMoveDragNDropAndClipboardSupport moveClipboardSupport = getMoveClipboardSupport();
		if(!this.enablement && moveClipboardSupport != null) {
			// The move support receives the clipboard's data types and the last module item; a
			// non-null TransferData means it can paste.
			final TransferData[] dataTypes = this.copyManager.getDataTypesInClipboard();
			final TransferData pastePossible = moveClipboardSupport.isPastePossible(dataTypes, selectedItem);
			if(pastePossible != null) {
				this.enablement = true;
				this.moveTarget = selectedItem;
				this.movePaste = true;
			}
		}

		return this.enablement;
	}

	@Override
	public void run(final IAction action) {
		final Shell shell = getIssuingShell();

		// A set movePaste flag means the enablement check chose the move paste.
		if (!this.movePaste) {
			if(!this.selectedElements.isEmpty()) {
				// Locks are collected so that they can be released if a later item fails.
				final Collection<LockAccess> acquiredLocks = new ArrayList<LockAccess>(this.selectedElements.size());
				boolean pastable = true;

				// One wrapper is reused; its lock access is read right after each successful
				// acquisition for that item.
				final LockAccessWrapper lockAccessWrapper = new LockAccessWrapper();

				for (final Iterator i = this.selectedElements.iterator(); i.hasNext();) {
					final IModuleData selectedItem = (IModuleData) i.next();

					// check permissions before acquiring locks
					final String virtualParentTypeOfClipboardData = this.copyManager.isCopiedDataInClipboard(selectedItem.getTypeID());
					// Run-time permission check that also receives the shell; permissions are
					// checked before any locks are taken for this item.
					pastable = this.copyManager.doCheckPermissions(virtualParentTypeOfClipboardData, selectedItem, this.modelController, shell);
					if (!pastable) {
						break;
					}

					pastable = this.copyManager.doAcquireLocks(selectedItem, this.modelController, shell, lockAccessWrapper);
					if (!pastable) {
						break;
					}

					final LockAccess lockAccess = lockAccessWrapper.getLockAccess();
					acquiredLocks.add(lockAccess);
				}

				if (pastable) {
					// All targets are pasted in a single controller transaction, with the
					// clipboard read again for each target's type.
					this.modelController.executeTransaction(new Runnable() {
						public void run() {
							for (final Iterator i = AbstractActionDelegatePaste.this.selectedElements.iterator(); i.hasNext();) {
								final IModuleData selectedItem = (IModuleData) i.next();

								final Object copiedData = AbstractActionDelegatePaste.this.copyManager.retrieveFromClipboard(selectedItem.getTypeID());
								if (copiedData != null) {
									final Collection pastedItems = AbstractActionDelegatePaste.this.copyManager.paste(copiedData, selectedItem, AbstractActionDelegatePaste.this.modelController, shell);
									// A null result shows a warning for this target, and the loop
									// continues with the next one.
									if (pastedItems == null) {
										MessageDialog.openWarning(shell, Messages.getString("CopyPaste.CopyNotPossible.Title"), Messages.getString("CopyPaste.CopyNotPossible.Message")); //$NON-NLS-1$//$NON-NLS-2$
									}
								} else {
									LOGGER.warn("Skipped pasting <null> clipboard content.");
								}
							}
						}
					});
				} else {
					// Releases the locks of earlier items only; an item whose acquisition failed
					// added no lock access.
					for (final LockAccess lock: acquiredLocks) {
						lock.releaseLocks();
					}
				}
			} else {
				// paste to the root model

				final LockAccessWrapper lockAccessWrapper = new LockAccessWrapper();
				boolean pastable = true;

				final String virtualParentTypeOfClipboardData = this.copyManager.isCopiedDataInClipboard("hierarchyroot");
				// Permissions are checked before locks for the root as well.
				pastable = this.copyManager.doCheckPermissions(virtualParentTypeOfClipboardData, null, this.modelController, shell);
				if (pastable) {
					pastable = this.copyManager.doAcquireLocks(null, this.modelController, shell, lockAccessWrapper);

				}

				if (pastable) {
					this.modelController.executeTransaction(new Runnable() {
						public void run() {
							final Object copiedData = AbstractActionDelegatePaste.this.copyManager.retrieveFromClipboard("hierarchyroot");
							if (copiedData != null) {
								final Collection pastedItems = AbstractActionDelegatePaste.this.copyManager.paste(copiedData, null, AbstractActionDelegatePaste.this.modelController, shell);
								if (pastedItems == null) {
									MessageDialog.openWarning(shell, Messages.getString("CopyPaste.CopyNotPossible.Title"), Messages.getString("CopyPaste.CopyNotPossible.Message")); //$NON-NLS-1$//$NON-NLS-2$
								}
							} else {
								LOGGER.warn("Skipped pasting <null> clipboard content to root.");
							}
						}
					});
				} else {
					// On failure, releases what the wrapper holds for the root.
					lockAccessWrapper.getLockAccess().releaseLocks();
				}
			}
		} else {
			final AbstractMoveDragNDropAndClipboardSupport moveClipboardSupport = getMoveClipboardSupport();
			// The move support pastes to the stored move target, which is null when the selection
			// was empty.
			moveClipboardSupport.performPaste(this.moveTarget, shell);
		}
	}
}
