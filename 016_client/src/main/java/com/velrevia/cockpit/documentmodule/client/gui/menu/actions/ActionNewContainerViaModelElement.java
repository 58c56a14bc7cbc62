/*
 * Creates a document container in a category the user picks, then links it to the given model
 * elements. The constructor looks up the model controller from the first element's project UID.
 * run shows a tree dialog of the root items, in the data view's order when that view is open, and
 * a SelectionStatusValidator checks the chosen category. The validator is also where the insert
 * lock is held. After OK, run starts the container creation wizard; if that also ends with OK,
 * every element is linked to the new container in one transaction. Each other exit releases the
 * validator's lock through releaseInsertLock.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.actions;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.gui.DataView;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditDocumentContainerAdapter;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.SelectCategoryDialogContentProvider;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.SelectCategoryDialogLabelProvider;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.SelectionStatusValidator;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataCreationWizard;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

public class ActionNewContainerViaModelElement extends Action {
	/**
	 * Not final because it is set only when the element list is non-empty; otherwise it stays null
	 * and the assert in run fails when assertions are enabled.
	 */
	private IModelController modelCtrl;
	private final List<IUniqueElement> uniqueElements;
	private final Shell activeShell;
	private final IWorkbenchPart activePart;

	public ActionNewContainerViaModelElement(Shell activeShell, IWorkbenchPart activePart, List<IUniqueElement> uniqueElements) {
		super();		
		this.activeShell = activeShell;
		this.activePart = activePart;
		this.uniqueElements = uniqueElements;
		if(uniqueElements.size() > 0) {
			// Only index 0 is read, so every element in the list is served by the controller of
			// the first element's project.
			String projectUID = uniqueElements.get(0).getProjectUID();
			modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
		}
	}

	@Override
	public void run() {
		assert modelCtrl != null;
		
		SelectCategoryDialogContentProvider contentProvider = new SelectCategoryDialogContentProvider(activePart.getSite().getPage(), false);
		SelectCategoryDialogLabelProvider labelProvider = new SelectCategoryDialogLabelProvider();
		ElementTreeSelectionDialog selectionDialog = new ElementTreeSelectionDialog(activeShell, labelProvider, contentProvider);
		selectionDialog.setAllowMultiple(false);
		selectionDialog.setDoubleClickSelects(true);

		selectionDialog.setMessage(	Messages.getString("ActionDelegateNewContainerViaUniqueElement.DialogMessage"));
		selectionDialog.setTitle(	Messages.getString("ActionDelegateNewContainerViaUniqueElement.DialogTitle"));
		selectionDialog.setEmptyListMessage(Messages.getString("ActionDelegateNewContainerViaUniqueElement.NoDocumentSetsAvailable"));


		// The root items are copied into a new ArrayList before sorting and before they are handed
		// to the dialog as input.
		Collection<IModuleData> input = new ArrayList<IModuleData>(modelCtrl.getAllRootItems());

		// get list of sorted items
		IViewPart dataView = activePart.getSite().getPage().findView("com.velrevia.cockpit.documentmodule.client.gui.dataview");
		// When the data view is not open, the dialog shows the root items in the order the
		// controller returned them; when it is open, applySorters supplies the view's ordering.
		if (dataView != null) {
			input = ((DataView) dataView).applySorters(input);	
		}

		
		selectionDialog.setInput(input);
	
		ModuleLockManager lockManager = (ModuleLockManager) modelCtrl.getLockMgr();
		PermissionMgr permissionMgr = (PermissionMgr)modelCtrl.getPermissionMgr();
		
		// The validator gets both the lock manager and the permission manager to judge the
		// selection; the lock it ends up holding is read back later through getLock.
		SelectionStatusValidator validator = new SelectionStatusValidator(lockManager, permissionMgr);
		selectionDialog.setValidator(validator);
		
		if(selectionDialog.open() == Window.OK) {
			// Multiple selection is off, so getFirstResult is the single chosen element; the cast
			// requires it to be a Category.
			Category newParent = (Category)selectionDialog.getFirstResult();		

			EditDocumentContainerAdapter dialogProvider = new EditDocumentContainerAdapter(newParent);
			ModuleDataCreationWizard wizard = new ModuleDataCreationWizard (
					dialogProvider, "dcm.documentcontainer", modelCtrl,
					Messages.getString("ActionDelegateNewContainerViaUniqueElement.WizardText")
					);

			DocumentContainer newItem = new DocumentContainer();
			newItem.setProjectUID(modelCtrl.getProjectUID());

			// A false result skips the wizard dialog and drops the insert lock obtained during
			// selection.
			boolean creationPossible = wizard.initialiseWizard(new IModuleData[] {newItem}, new IModuleData[] {newParent});
			if (! creationPossible) {
				releaseInsertLock(validator);
				return; // cancel
			}

			WizardDialog dialog = new WizardDialog(activeShell, wizard);

			if (dialog.open() == IDialogConstants.OK_ID) {
				// The container is read back from the adapter rather than from newItem, so the
				// links point at the object the wizard's adapter holds.
				final DocumentContainer documentContainer = dialogProvider.getDocumentContainer();
				
				if(uniqueElements != null) {
					final Iterator<IUniqueElement> i = uniqueElements.iterator();

					// All links are made inside one executeTransaction call, one createLink per
					// element with type DocumentContainerUE; with three selected elements, three
					// links are created in that single transaction.
					modelCtrl.executeTransaction(new Runnable() {
						@Override
						public void run() {
							while(i.hasNext()) {
								IUniqueElement ue = i.next();
								modelCtrl.createLink(ue.getUID(), documentContainer, "DocumentContainerUE");
							}
						}
					});
				}
			} else {
				// The lock obtained through the validator is released when the wizard is cancelled.
				releaseInsertLock(validator);
			}
		} else {
			// Cancelling the category selection also frees any lock the validator took while the
			// user was choosing.
			releaseInsertLock(validator);
		}
	}
	
	/**
	 * Releases the lock the validator holds; when getLock returns null, nothing is released.
	 */
	private static void releaseInsertLock(SelectionStatusValidator validator) {
		LockAccess insertLock = validator.getLock();
		if(insertLock != null) {
			insertLock.releaseLocks();
		}
	}
}
