/*
 * Factory for list management dialogs: given a title, a model controller and a parent shell, an
 * implementation builds and initializes an AbstractListManagementDialog.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractListManagementDialog;

import org.eclipse.swt.widgets.Shell;

public interface IListManagementDialogueCreator {


	/**
	 * Creator method that creates a dialog and initializes it.
	 */
	AbstractListManagementDialog createListManagementDialogue(String title, IModelController modelController, Shell shell);
}
