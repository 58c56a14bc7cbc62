/*
 * Creates a web link inside a document container through a creation wizard. run follows the same
 * order as the file system link action: lock the parent for insertion, build a
 * ModuleDataCreationWizard around an EditWebLinkAdapter, then seed it with a fresh RLWebLink
 * carrying the project UID. Every early return releases the lock, and so does any close of the
 * WizardDialog other than OK.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.actions;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditWebLinkAdapter;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataCreationWizard;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ActionNewWebLink extends Action {
	
	/**
	 * Container the new web link is created in; the insert lock is acquired on this object.
	 */
	private final DocumentContainer parent;
	private final Shell activeShell;
	private final IModelController modelCtrl;

	public ActionNewWebLink(Shell activeShell, IModelController modelCtrl, DocumentContainer parent) {
		this.activeShell = activeShell;
		this.modelCtrl = modelCtrl;
		this.parent = parent;
	}

	@Override
	public void run() {
		assert parent != null;
		assert modelCtrl != null;
		
		ModuleLockManager lockMgr = (ModuleLockManager) modelCtrl.getLockMgr();
		// Acquired before any dialog work, so the wizard only opens once the container is locked
		// for insertion.
		LockAccess lock = lockMgr.acquireInsertLock(parent);

		if(!lock.hasLock()) {
			// Released even when no lock is held, so the LockAccess returned by acquireInsertLock
			// is always released on this path.
			lock.releaseLocks();
			return;				
		}
		
		EditWebLinkAdapter dialogProvider = new EditWebLinkAdapter(parent);
		ModuleDataCreationWizard wizard = new ModuleDataCreationWizard (
				dialogProvider, "dcm.weblink", modelCtrl,
				Messages.getString("EditWebLinkDialog.CreateWebLinkDetails"));

		RLWebLink newItem = new RLWebLink();
		newItem.setProjectUID(modelCtrl.getProjectUID());
		
		// Item and parent go in as one-element arrays at the same index; a false result ends the
		// action and frees the lock.
		boolean creationPossible = wizard.initialiseWizard(new IModuleData[] {newItem}, new IModuleData[] {parent});
		if (! creationPossible) {
			lock.releaseLocks();
			return; // cancel
		}
		
		WizardDialog dialog = new WizardDialog(activeShell, wizard);
		// The lock is released only when the dialog returns something other than OK_ID.
		if (dialog.open() != IDialogConstants.OK_ID) {
			lock.releaseLocks();
		}
	}
}
