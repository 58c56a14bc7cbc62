/*
 * Creates a file system link inside one selected document container of an opened project.
 * determineEnabledStatus(ISelection) is the only place that caches the container and the model
 * controller and computes enablement; the project and property-change overloads just return that
 * stored result. run locks the container for insertion, sets up a creation wizard with a new link
 * whose parent is the container, and opens it in a dialog. The lock is released on every path
 * except a close with OK.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditFileSystemLinkAdapter;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataCreationWizard;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public class ActionDelegateNewFileSystemLink extends DCMModuleActionDelegate {
	/**
	 * Controller for the project of the last accepted selection; a later rejected selection does
	 * not clear it.
	 */
	private IModelController modelCtrl;

	/**
	 * Target container for run; set to null when a structured selection fails the checks.
	 */
	private DocumentContainer currentlySelectedContainer;
	
	/**
	 * Result of the last selection check, which the other two overloads return unchanged.
	 */
	private boolean enabled;

	@Override
	public void run(IAction action) {
		// run relies on a selection accepted earlier; these assertions fire only when Java
		// assertions are enabled.
		assert action != null;
		assert currentlySelectedContainer != null;
		assert modelCtrl != null;
		
		ModuleLockManager lockMgr = (ModuleLockManager) modelCtrl.getLockMgr();
		
		// Locking comes before the wizard is built, so a failed lock ends the action with no
		// dialog. releaseLocks is still called on the returned LockAccess.
		LockAccess lock = lockMgr.acquireInsertLock(currentlySelectedContainer);
		if (!lock.hasLock()) {
			lock.releaseLocks();
			return;
		}
		
		/* Create a new file system link in the currently selected container */
		EditFileSystemLinkAdapter dialogProvider = new EditFileSystemLinkAdapter(currentlySelectedContainer);
		ModuleDataCreationWizard wizard = new ModuleDataCreationWizard(
				dialogProvider, "dcm.filesystemlink", modelCtrl, Messages.getString("EditFileSystemLinkDialog.CreateFileSystemLinkDetails")); //$NON-NLS-1$ //$NON-NLS-2$

		RLFileSystemLink newItem = new RLFileSystemLink();

		// The new link takes the cached controller's project UID.
		newItem.setProjectUID(modelCtrl.getProjectUID());
		// Index 0 of each array pairs the new link with its parent container. A false result means
		// the wizard cannot create the link, and the lock is released.
		boolean creationPossible = wizard.initialiseWizard(new IModuleData[] { newItem }, new IModuleData[] { currentlySelectedContainer });
		
		if (!creationPossible) {
			lock.releaseLocks();
			return;
		}

		WizardDialog dialog = new WizardDialog(getIssuingShell(),wizard);
		
		// Any return code other than OK counts as cancel; after OK, this method does not release
		// the lock.
		boolean dialogWasCanceled = (dialog.open() != Window.OK);
		if (dialogWasCanceled) {
			lock.releaseLocks();
		}
	}

	@Override
	protected boolean determineEnabledStatus(ISelection selection) {
		 
		boolean enable = false;
		// A null or non-structured selection leaves the action disabled and keeps the cached
		// container unchanged.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection selectionContent = (IStructuredSelection)selection;
			String projectUid = ProjectSelectionAnalyser.extractProjectUID(selectionContent);
			// All four conditions must hold: one element, that element a DocumentContainer, a
			// project UID found, and that project opened. Short-circuit order keeps
			// getProjectAgent from receiving a null UID.
			if (selectionContent.size() == 1 && selectionContent.getFirstElement() instanceof DocumentContainer && projectUid != null && ProjectMgr.getProjectMgr().getProjectAgent(projectUid).isOpened()) {
				
				modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUid);

				currentlySelectedContainer = (DocumentContainer) selectionContent.getFirstElement();
				PermissionMgr permissionMgr = (PermissionMgr) modelCtrl.getPermissionMgr();
				// Enablement follows the edit permission on this particular container.
				if (!permissionMgr.mayEditContainer(currentlySelectedContainer)) {
					enable = false;
				}
				else {
					enable = true;
				}
			} else {
				// Unlike the non-structured case, this clears the container, so run sees null
				// after a rejected structured selection.
				currentlySelectedContainer = null;
				enable = false;
			}
		}
		
		enabled = enable;
		return enabled;
	}
	
	@Override
	protected boolean determineEnabledStatus(String projectUID) {
		// A project change recomputes nothing; the last selection result stands.
		return enabled;
	}
	
	@Override
	protected boolean determineEnabledStatus(IPropertyChanges changes,  Class clazz) {
		return enabled;
	}
	
	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Same modify-items license type that the other creation actions report.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

}
