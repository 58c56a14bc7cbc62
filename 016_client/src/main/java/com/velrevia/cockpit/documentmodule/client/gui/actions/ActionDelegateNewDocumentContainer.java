/*
 * Creates a document container under one selected category of an opened project.
 * determineEnabledStatus(ISelection) caches the project's model controller and the category, and
 * run depends on both of those fields. run takes an insert lock on the category, prepares a
 * creation wizard with a new container whose parent is that category, and shows it in a dialog.
 * The project and property-change overloads recompute enablement only from the project-wide
 * category permissions and the cached controller.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditDocumentContainerAdapter;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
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

public class ActionDelegateNewDocumentContainer extends DCMModuleActionDelegate {
	/**
	 * Controller of the project from the last accepted selection or project change; run reads its
	 * lock manager and its project UID.
	 */
	private IModelController modelCtrl;

	/**
	 * Parent for the new container. It is assigned only when a selection passes every check and is
	 * never cleared here, so a later rejected selection keeps the previous category.
	 */
	private Category selectedCategory;
	
	/**
	 * Last computed enablement, written by all three determineEnabledStatus overloads.
	 */
	private boolean enabled;
	
	@Override
	protected boolean determineEnabledStatus(ISelection selection) {
		
		// Only a structured selection with exactly one element can enable the action; for example,
		// two selected categories give size 2 and disable it.
		if(!(selection instanceof IStructuredSelection) || ((IStructuredSelection)selection).size() != 1){
			enabled = false;
		} else {
			IStructuredSelection selectionContent = (IStructuredSelection)selection;
			String projectUid = ProjectSelectionAnalyser.extractProjectUID(selectionContent);
			// Requires the single element to be a Category and the project UID found from the
			// selection to be non-null and opened; short-circuit evaluation keeps getProjectAgent
			// from receiving a null UID.
			if(selectionContent == null || selectionContent.size() != 1 || ! (selectionContent.getFirstElement() instanceof Category) ||  projectUid == null || ! ProjectMgr.getProjectMgr().getProjectAgent(projectUid).isOpened()) {
				enabled = false;		
			} else {
			
				// The controller is cached here because run uses it without reading the selection
				// again.
				modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUid);

				Object firstElement = ((IStructuredSelection)selection).getFirstElement();
				// The check above already guarantees a Category, so this branch is always taken
				// and enabled is always assigned.
				if (firstElement instanceof Category) {
					selectedCategory = (Category) firstElement;
					assert modelCtrl != null;
					PermissionMgr permissionMgr = (PermissionMgr) modelCtrl.getPermissionMgr();
					// Enablement here depends only on the edit permission for this one category,
					// not on the project-wide permissions used by the other overloads.
					enabled = permissionMgr.mayEditCategory(selectedCategory);
				}
			}
		}
			
		return enabled;
	}
	
	public void run(IAction action) {
		
		// Both fields come from determineEnabledStatus; run does not check the selection again.
		assert modelCtrl != null;
		assert selectedCategory != null;
		
		ModuleLockManager lockMgr = (ModuleLockManager) modelCtrl.getLockMgr();
		
		// The insert lock on the parent category is taken before any wizard is built. If it is not
		// obtained, releaseLocks is still called on the returned LockAccess before leaving.
		LockAccess lock = lockMgr.acquireInsertLock(selectedCategory);
		if (!lock.hasLock()) {
			lock.releaseLocks();
			return;
		}

		/* Create a new document container below the selected category in a wizard */
		EditDocumentContainerAdapter dialogProvider = new EditDocumentContainerAdapter(selectedCategory);
		ModuleDataCreationWizard wizard = new ModuleDataCreationWizard(
				dialogProvider, "dcm.documentcontainer", modelCtrl, //$NON-NLS-1$
				Messages.getString("EditDocumentContainerDialog.EnterDCAttributes")); //$NON-NLS-1$

		DocumentContainer newItem = new DocumentContainer();
		// The new container carries the same project UID as the cached controller.
		newItem.setProjectUID(modelCtrl.getProjectUID());

		// The two arrays pair by index, so the new container at index 0 gets the selected category
		// as its parent. A false result ends the action after the lock is released.
		boolean creationPossible = wizard.initialiseWizard(new IModuleData[] { newItem },
				new IModuleData[] { selectedCategory });
		if (!creationPossible) {
			lock.releaseLocks();
			return;
		}

		WizardDialog dialog = new WizardDialog(getIssuingShell(),wizard);

		// Any return code other than OK releases the lock here; after OK, this method leaves the
		// lock held.
		if (dialog.open() != Window.OK)
			lock.releaseLocks();
		
	}
	
	@Override
	protected boolean determineEnabledStatus(String projectUID) {
		// Replaces the cached controller using the project UID alone and leaves selectedCategory
		// untouched.
		modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
		if (projectUID != null) {
			/* Need to act on the model object */
			PermissionMgr permissionMgr =  (PermissionMgr)modelCtrl.getPermissionMgr(); 
			// Disabled only when the user may neither create categories nor edit any of them; for
			// example, create=false with editAny=true still enables the action.
			if ( (!permissionMgr.mayCreateCategories() ) && (!permissionMgr.mayEditAnyCategories()) )  {
				enabled = false;
			} else {
				enabled = true;
			}
		} else {
			enabled = false;
		}

		return enabled;
	}
	
	@Override
	protected boolean determineEnabledStatus(IPropertyChanges changes,  Class clazz) {
		
		// Uses whichever controller was cached last; before any selection or project change it is
		// null, and the action stays disabled.
		if (modelCtrl != null) {
			/* Need to act on the model object */
			PermissionMgr permissionMgr =  (PermissionMgr) modelCtrl.getPermissionMgr(); 
			if ( (!permissionMgr.mayCreateCategories() ) && (!permissionMgr.mayEditAnyCategories()) )  {
				enabled = false;
			} else {
				enabled = true;
			}
		} else {
			enabled = false;
		}

		
		return enabled;
	}
	
	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Same modify-items license type instance that the other creation and paste actions here
		// report.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}
}
