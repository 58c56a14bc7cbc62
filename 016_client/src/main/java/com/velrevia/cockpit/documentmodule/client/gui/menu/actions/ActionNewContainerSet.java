/*
 * Creates a new category through a creation wizard. run builds a ModuleDataCreationWizard around
 * an EditCategoryAdapter, seeds it with a fresh Category carrying the project UID, and opens it in
 * a WizardDialog. No lock is taken in this action, so none of its exits has anything to release.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.actions;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditCategoryAdapter;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataCreationWizard;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ActionNewContainerSet extends Action {
	
	private final Shell activeShell;
	private final IModelController modelCtrl;

	public ActionNewContainerSet(Shell activeShell, IModelController modelCtrl) {
		super();		
		this.activeShell = activeShell;
		this.modelCtrl = modelCtrl;
	}

	@Override
	public void run() {
		assert modelCtrl != null : "modelController must not be null";

		ModuleDataCreationWizard wizard = new ModuleDataCreationWizard (
				new EditCategoryAdapter(true), "dcm.category", modelCtrl,
				Messages.getString("ActionNewCategory.WizardText")
				);

		Category item = new Category();
		item.setProjectUID(modelCtrl.getProjectUID());
		
		// The parent array holds a single null entry, so the new category reaches the wizard with
		// no parent object.
		boolean creationPossible = wizard.initialiseWizard(new IModuleData[] {item}, new IModuleData[] {null});
		if (! creationPossible) {
			return; // cancel
		}

		// The dialog's return code is not checked; every outcome simply ends the action.
		new WizardDialog(activeShell, wizard).open();
	}
	
}
