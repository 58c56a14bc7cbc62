/*
 * Menu action that opens the item editor to create a new root item of a given object type, in the
 * project of the supplied model controller and with no model element UIDs passed.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.actions;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.itemeditors.ItemEditorManager;

import java.util.Collections;

import org.eclipse.jface.action.Action;

public class ActionNewRootItem extends Action {

	private final IModelController modelCtrl;
	private final String moduleID;
	private final ObjectType objectType;

	public ActionNewRootItem(IModelController modelCtrl, String moduleID, ObjectType objectType) {
		this.modelCtrl = modelCtrl;
		this.moduleID = moduleID;
		this.objectType = objectType;
	}

	@Override
	public void run() {
		assert (modelCtrl != null);

		// The data type ID is built from the module ID and the object type's ID, and the module ID
		// is turned into its platform form for the editor.
		ItemEditorManager.openEditorForCreatingRootItem(modelCtrl, ModuleIdentification.getModuleIDForPlatform(moduleID), ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID()), Collections.EMPTY_LIST);
	}

}
