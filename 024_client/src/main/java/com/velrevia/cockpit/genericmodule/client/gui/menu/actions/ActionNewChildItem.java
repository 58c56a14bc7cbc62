/*
 * Menu action that opens the item editor to create a new child under a given parent item, with the
 * child's data type taken from the module ID and the object type's ID. The model controller is
 * looked up in the constructor from the parent's project, so the parent must already be non-null
 * when the action is built.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.actions;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.itemeditors.ItemEditorManager;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collections;

import org.eclipse.jface.action.Action;

public class ActionNewChildItem extends Action {

	private final IModelController modelCtrl;
	private final IModuleData parent;
	private final String moduleID;
	private final ObjectType childObjectType;

	public ActionNewChildItem(String moduleID, IModuleData parent, ObjectType childObjectType) {
		this.moduleID = moduleID;

		String projectUID = parent.getProjectUID();
		modelCtrl = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUID);
		this.parent = parent;
		this.childObjectType = childObjectType;
	}

	@Override
	public void run() {
		assert (parent != null);
		assert (modelCtrl != null);
		assert (moduleID != null);
		assert (parent != null);
		assert (childObjectType != null);

		// The module ID is turned into its platform form for the editor, and the empty list means
		// no model element UIDs are passed for the new item.
		ItemEditorManager.openEditorForCreatingChildItem(modelCtrl, ModuleIdentification.getModuleIDForPlatform(moduleID), ClientDataFactory_TypesHelper.getDataTypeID(moduleID, childObjectType.getObjectTypeID()), parent, Collections.EMPTY_LIST);
	}

}
