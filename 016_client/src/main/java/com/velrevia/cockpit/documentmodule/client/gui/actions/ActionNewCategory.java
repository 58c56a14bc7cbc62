/*
 * Creates a category with no parent through a creation wizard. Each project change fetches that
 * project's model controller and enables the action only if its permission manager allows creating
 * categories. A model refresh passes the cached controller's project UID to projectSwitched. run
 * builds the wizard around a new category, shows it, and then notifies run listeners.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditCategoryAdapter;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.actions.IActionRunNotifier;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataCreationWizard;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPart;

public class ActionNewCategory extends DCMModuleAction implements IModuleProjectSwitchListener, IActionRunNotifier {
	/**
	 * Replaced on every project change and null when no controller is returned; run requires it to
	 * be non-null.
	 */
	private IModelController modelController;

	public ActionNewCategory() {
		setText(Messages.getString("ActionNewCategory.Text")); //$NON-NLS-1$
		setToolTipText(Messages.getString("ActionNewCategory.ToolTip")); //$NON-NLS-1$
		setEnabled(false);
		setImageDescriptor(DocumentModulePlugin.getImageDescriptor("Category.gif")); //$NON-NLS-1$
	}

	@Override
	protected void handleSelectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	@Override
	protected void handleProjectChanged(String newProjectUID) {
		boolean hasPermission = false;
		
		// When no controller is returned, hasPermission stays false and the action is disabled.
		modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(newProjectUID);
		
		if (modelController != null){
			PermissionMgr permissionMgr = (PermissionMgr)modelController.getPermissionMgr();
			hasPermission = permissionMgr.mayCreateCategories();
		}
		setEnabled(hasPermission);
	}

	@Override
	public void run() {
		assert modelController != null : "modelController must not be null"; //$NON-NLS-1$

		ModuleDataCreationWizard wizard = new ModuleDataCreationWizard(
				new EditCategoryAdapter(true), "dcm.category", //$NON-NLS-1$
				modelController, Messages.getString("ActionNewCategory.WizardText")); //$NON-NLS-1$

		Category item = new Category();
		// The new category carries the controller's project UID.
		item.setProjectUID(modelController.getProjectUID());

		// A single null parent entry creates the category without a parent. If initialisation
		// fails, no dialog opens and the listeners are not notified.
		boolean creationPossible = wizard.initialiseWizard( new IModuleData[] {item}, new IModuleData[] {null});
		if(!creationPossible) {
			return;
		}
		WizardDialog dialog = new WizardDialog(
				getContainingShell(),
				wizard);
		// The return code is ignored, so listeners are notified after both OK and cancel.
		dialog.open();
		notifyRunListeners();
	}

	public void modelRefreshed(IPropertyChanges changes, Class clazz) {
		// Without a cached controller, a refresh changes nothing.
		if (modelController != null) {
			projectSwitched(modelController.getProjectUID());
		}
	}
	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Same modify-items license type that the other creation actions report.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

}
