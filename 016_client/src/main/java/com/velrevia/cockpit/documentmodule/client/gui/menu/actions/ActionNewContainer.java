/*
 * Creates a new document container under a given category through a creation wizard, and guards
 * the insert with a lock. run takes an insert lock on the parent category and builds a
 * ModuleDataCreationWizard around an EditDocumentContainerAdapter. It seeds the wizard with a
 * fresh DocumentContainer carrying the project UID and opens it in a WizardDialog. Each early
 * exit, and any close of the dialog other than OK, releases the lock; after OK the method leaves
 * the lock as it is.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.actions;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditDocumentContainerAdapter;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataCreationWizard;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ActionNewContainer extends Action {
	
	private final Shell activeShell;
	private final IModelController modelCtrl;
	/**
	 * Category that becomes the parent of the new container; the insert lock is also taken on it.
	 */
	private final Category parent;

	public ActionNewContainer(Shell activeShell, IModelController modelCtrl, Category parent) {
		super();		
		this.activeShell = activeShell;
		this.modelCtrl = modelCtrl;
		this.parent = parent;

	}

	@Override
	public void run() {
		assert modelCtrl != null;
		assert parent != null;
		
		ModuleLockManager lockMgr =  (ModuleLockManager) modelCtrl.getLockMgr();
		// The lock is taken before any wizard is built, so no dialog opens unless the parent could
		// be locked.
		LockAccess lock = lockMgr.acquireInsertLock(parent);

		if(!lock.hasLock()) {
			// The LockAccess is released even when hasLock is false, so every failed acquisition
			// is still cleaned up on this path.
			lock.releaseLocks();
			return;				
		}
		
		EditDocumentContainerAdapter dialogProvider = new EditDocumentContainerAdapter(parent);
		ModuleDataCreationWizard wizard = new ModuleDataCreationWizard (
				dialogProvider, "dcm.documentcontainer", modelCtrl,
				Messages.getString("EditDocumentContainerDialog.EnterDCAttributes")
				);
		
		DocumentContainer newItem = new DocumentContainer();
		newItem.setProjectUID(modelCtrl.getProjectUID());
		
		// The new item and its parent go in as matching one-element arrays; a false result ends
		// the action without a dialog and frees the lock.
		boolean creationPossible = wizard.initialiseWizard(new IModuleData[] {newItem}, new IModuleData[] {parent});
		if (! creationPossible) {
			lock.releaseLocks();
			return;
		}

		// Only a return code other than OK_ID releases the lock here.
		if (new WizardDialog(activeShell, wizard).open() != IDialogConstants.OK_ID) {
			lock.releaseLocks();
		}
		
	}
	
}
