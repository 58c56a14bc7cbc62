/*
 * Opens a compare dialog that lists the stored versions of one selected module data item against
 * its current state. The action is enabled only for a structured selection with exactly one
 * element that maps to an item. run reads the item's versions, then re-reads the item by type and
 * UID. It warns and stops if the item no longer exists; otherwise it opens the dialog inside a
 * controller transaction. The model-switch and property-change variants return the cached
 * enablement unchanged. Subclasses supply the controller for a project and may override how a
 * selected object maps to an item.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.compare.ModuleDataEditionSelectionDialogue;
import com.velrevia.cockpit.modulelib2.client.gui.compare.ModuleDataRevision;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.java.locale.resourcebundles.VelreviaStandardResourceBundleLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.compare.EditionSelectionDialog;
import org.eclipse.compare.ITypedElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public abstract class AbstractActionDelegateShowHistory extends ModuleActionDelegate  {

	/**
	 * Bundle for the dialog texts, loaded on each run with the default locale.
	 */
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.modulelib2.client.gui.actions.ShowHistory"; //$NON-NLS-1$

	private IModuleData selectedItem;
	private IModelController modelController;
	private boolean enablement = false;

	public AbstractActionDelegateShowHistory() {}


	@Override
	public final void run(final IAction action) {
		if(this.selectedItem != null) {
			// get the versions before the item reference is updated
			final Collection<? extends IModuleData> versions = this.modelController.getVersionsOfItem(this.selectedItem);

			// update reference to latest version
			this.selectedItem = this.modelController.getItem(this.selectedItem.getTypeID(), this.selectedItem.getUID());

			// getItem returned null, so the item-deleted warning is shown and no dialog opens.
			if(this.selectedItem == null) {
				MessageDialog.openWarning(
						getIssuingShell(),
						Messages.getString("ActionDelegateShowVersions.ItemDeletedTitle"), //$NON-NLS-1$
						Messages.getString("ActionDelegateShowVersions.ItemDeletedText") //$NON-NLS-1$
				);
				return;
			}

			this.modelController.executeTransaction(new Runnable(){
				@Override
				public void run() {
					final ResourceBundle bundle = VelreviaStandardResourceBundleLoader.getBundle(BUNDLE_NAME, Locale.getDefault(), AbstractActionDelegateShowHistory.class);
					final EditionSelectionDialog dialog = new ModuleDataEditionSelectionDialogue(getIssuingShell(), bundle);
					// Compare mode is on and entries identical to their neighbours are hidden.
					dialog.setCompareMode(true);
					dialog.setHideIdenticalEntries(true);
					// The refreshed current item is compared against the versions read before the
					// refresh, with "Root" passed as the path.
					dialog.selectEdition(
							getRevisionObjectForCurrentItem(AbstractActionDelegateShowHistory.this.selectedItem),
							getRevisionObjectsForVersions(versions),
							"Root"
					);
				}
			});
		}
	}

	/**
	 * Wraps each version together with the controller, in the collection's iteration order.
	 */
	private ITypedElement[] getRevisionObjectsForVersions(final Collection<? extends IModuleData> itemVersions) {
		final List<ITypedElement> revisionObjects = new ArrayList<ITypedElement>(itemVersions.size());
		for(final Iterator<? extends IModuleData> i = itemVersions.iterator(); i.hasNext();) {
			revisionObjects.add(new ModuleDataRevision(i.next(), this.modelController));
		}

		// The array is sized to the collection, so toArray fills it without creating a new one.
		return revisionObjects.toArray(new ITypedElement[itemVersions.size()]);
	}

	private ITypedElement getRevisionObjectForCurrentItem(final IModuleData item) {
		return new ModuleDataRevision(item, this.modelController);
	}

	/**
	 * Exactly one element is required; e.g. two selected items leave selectedItem null, so run
	 * does nothing.
	 */
	public final boolean determineEnabledStatus(final ISelection selectionObject) {
		this.enablement = false;
		this.selectedItem = null;

		if (selectionObject instanceof IStructuredSelection) {
			final IStructuredSelection selection = (IStructuredSelection)selectionObject;

			if (selection.size() == 1) {
				this.selectedItem = getItemForSelectedObject(selection.getFirstElement());
				if(this.selectedItem != null) {
					// The controller comes from the item's own project UID.
					this.modelController = getModelController(this.selectedItem.getProjectUID());
					this.enablement = true;
				}
			}
		}
		return this.enablement;
	}

	/**
	 * The default casts directly, so a selected object that is not module data raises a
	 * ClassCastException; subclasses override this to map other objects.
	 */
	protected IModuleData getItemForSelectedObject(final Object selectedObject) {
		return (IModuleData)selectedObject;
	}

	protected abstract IModelController getModelController(String projectUID);


	@Override
	protected final boolean determineEnabledStatus(final String newModel) {
		return this.enablement;
	}

	@Override
	protected final <T> boolean determineEnabledStatus(final IPropertyChanges<T> changes, final Class<T> clazz) {
		return this.enablement;
	}
}
