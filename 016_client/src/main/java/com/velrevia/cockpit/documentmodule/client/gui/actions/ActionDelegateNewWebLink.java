/*
 * Creates a web link inside one selected document container of an opened project. Only the
 * selection overload of determineEnabledStatus inspects anything: it caches the container and
 * model controller and stores enablement, which the two other overloads return as is. run takes an
 * insert lock on the container and opens a creation wizard for a new link whose parent is that
 * container. It releases the lock whenever the wizard cannot start, the lock is not obtained, or
 * the dialog closes with anything but OK.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditWebLinkAdapter;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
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

public class ActionDelegateNewWebLink extends DCMModuleActionDelegate {
	/**
	 * Filled from the project of the last accepted selection and kept when later selections are
	 * rejected.
	 */
	private IModelController modelCtrl;

	/**
	 * Parent for the new link; reset to null when a structured selection fails the checks.
	 */
	private DocumentContainer currentlySelectedContainer;
	
	/**
	 * Stored by the selection overload and returned by the other two.
	 */
	private boolean enabled;

	@Override
	public void run(IAction action) {
		assert action != null;
		assert currentlySelectedContainer != null;
		assert modelCtrl != null;
		
		ModuleLockManager lockMgr = (ModuleLockManager) modelCtrl.getLockMgr();
		
		// The insert lock is requested on the container itself, before the wizard exists; without
		// it, nothing is created.
		LockAccess lock = lockMgr.acquireInsertLock(currentlySelectedContainer);
		if (!lock.hasLock()) {
			lock.releaseLocks();
			return;
		}

		/* Create a new web link in the currently selected container */
		EditWebLinkAdapter dialogProvider = new EditWebLinkAdapter(currentlySelectedContainer);
		ModuleDataCreationWizard wizard = new ModuleDataCreationWizard(
				dialogProvider, "dcm.weblink", modelCtrl, Messages.getString("EditWebLinkDialog.CreateWebLinkDetails")); //$NON-NLS-1$ //$NON-NLS-2$

		RLWebLink newItem = new RLWebLink();
		// Gives the new link the cached controller's project UID.
		newItem.setProjectUID(modelCtrl.getProjectUID());

		// Pairs the new link at index 0 with its parent container at index 0; if the wizard
		// refuses, the lock is released and no dialog appears.
		boolean creationPossible = wizard.initialiseWizard(new IModuleData[] { newItem }, new IModuleData[] { currentlySelectedContainer });
		
		if (!creationPossible) {
			lock.releaseLocks();
			return;
		}
		WizardDialog dialog = new WizardDialog(getIssuingShell(),wizard);

		// Cancel or any other non-OK code releases the lock; after OK, the lock stays held as far
		// as this method is concerned.
		boolean dialogWasCanceled = dialog.open() != Window.OK;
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
			// The element must be a single DocumentContainer in an opened project found from the
			// selection; the null test on the UID comes first, so getProjectAgent never receives
			// null.
			if (selectionContent != null && selectionContent.size() == 1 && selectionContent.getFirstElement() instanceof DocumentContainer && projectUid != null && ProjectMgr.getProjectMgr().getProjectAgent(projectUid).isOpened()) {
				modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUid);

				currentlySelectedContainer = (DocumentContainer) selectionContent.getFirstElement();

				PermissionMgr permissionMgr = (PermissionMgr) modelCtrl.getPermissionMgr();
				// Only the edit permission on the chosen container decides enablement.
				if (!permissionMgr.mayEditContainer(currentlySelectedContainer)) {
					enable = false;
				}
				else {
					enable = true;
				}
			} else {
				// After a rejected structured selection, run would find no container.
				currentlySelectedContainer = null;
				enable = false;
			}
		}
		
		enabled = enable;
		return enabled;
	}
	
	@Override
	protected boolean determineEnabledStatus(String projectUID) {
		// Nothing is recomputed on a project change.
		return enabled;
	}

	@Override
	protected boolean determineEnabledStatus(IPropertyChanges changes,  Class clazz) {
		return enabled;
	}
	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Shares the modify-items license type with the other creation actions.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}
}
