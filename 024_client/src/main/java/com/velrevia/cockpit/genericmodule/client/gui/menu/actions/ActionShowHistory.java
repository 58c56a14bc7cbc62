/*
 * Shows the stored versions of one item in a compare dialog. run fetches the versions, then
 * reloads the current state of the item from the model controller. If the item still exists, the
 * current state and every version are wrapped as revisions and the edition selection dialog opens
 * inside a transaction. If the reload returns null, the item is taken as deleted and a warning is
 * shown instead.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.actions;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.compare.ModuleDataEditionSelectionDialogue;
import com.velrevia.cockpit.modulelib2.client.gui.compare.ModuleDataRevision;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.java.locale.resourcebundles.VelreviaStandardResourceBundleLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.compare.ITypedElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class ActionShowHistory extends Action {

	private final static String BUNDLE_NAME = "com.velrevia.cockpit.modulelib2.client.gui.actions.ShowHistory"; //$NON-NLS-1$
	private final Shell activeShell;
	private final IModelController modelCtrl;
	/**
	 * Not final because run replaces it with the freshly loaded state; after a reload that returns
	 * null it stays null, so later runs do nothing.
	 */
	private IModuleData selectedItem;

	public ActionShowHistory(Shell activeShell, String moduleID, IModuleData selectedItem) {
		this.activeShell = activeShell;

		String projectUID = selectedItem.getProjectUID();
		modelCtrl = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUID);
		this.selectedItem = selectedItem;
	}

	@Override
	public void run() {
		if (selectedItem != null) {
			// Versions are read from the item as selected, before the reload; the reload uses only
			// its type ID and UID.
			final Collection<? extends IModuleData> versions = modelCtrl.getVersionsOfItem(selectedItem);

			selectedItem = modelCtrl.getItem(selectedItem.getTypeID(), selectedItem.getUID());

			if (selectedItem != null) {
				modelCtrl.executeTransaction(new Runnable() {
					public void run() {
						ResourceBundle bundle = VelreviaStandardResourceBundleLoader.getBundle(BUNDLE_NAME, Locale.getDefault(), ActionShowHistory.class);

						ModuleDataEditionSelectionDialogue dialog = new ModuleDataEditionSelectionDialogue(activeShell, bundle);
						dialog.setCompareMode(true);
						dialog.setHideIdenticalEntries(true);
						// The current state is compared against the versions with identical
						// entries hidden, and the dialog texts come from the bundle loaded for the
						// default locale.
						dialog.selectEdition(getRevisionObjectForCurrentItem(selectedItem), getRevisionObjectsForVersions(versions),
								"Root"); //$NON-NLS-1$
					}
				});
			} else {
				MessageDialog.openWarning(activeShell, Messages.getString("ActionDelegateShowVersions.ItemDeletedTitle"), //$NON-NLS-1$
						Messages.getString("ActionDelegateShowVersions.ItemDeletedText")); //$NON-NLS-1$
			}
		}
	}

	private ITypedElement[] getRevisionObjectsForVersions(Collection<? extends IModuleData> itemVersions) {
		List<ITypedElement> revisionObjects = new ArrayList<ITypedElement>(itemVersions.size());
		for (final IModuleData version : itemVersions) {
			revisionObjects.add(new ModuleDataRevision(version, modelCtrl));
		}

		// The array is sized to the version count, so toArray fills it in place.
		return revisionObjects.toArray(new ITypedElement[itemVersions.size()]);
	}

	private ITypedElement getRevisionObjectForCurrentItem(IModuleData item) {
		return new ModuleDataRevision(item, modelCtrl);
	}
}
