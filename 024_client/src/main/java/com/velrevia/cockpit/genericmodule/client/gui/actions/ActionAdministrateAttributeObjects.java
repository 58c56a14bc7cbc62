/*
 * Opens the dialog for administering attribute objects of one object type. The action is enabled
 * only while a model controller exists for the current project and its permission manager allows
 * administering that type's linked module data attribute value range. handleProjectChanged swaps
 * in the controller for the new project and re-evaluates enablement. modelRefreshed re-evaluates
 * it against the controller already held. The action starts disabled and stays so until one of
 * these two methods runs with a controller present.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.gui.dialogues.AdministrateAttributeObjectsDialog;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import java.util.Collection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class ActionAdministrateAttributeObjects extends GenericModuleAction implements IPropertyChangesListener {

	private final String moduleID;
	private final ObjectType objectType;
	private final Collection<String> linkTypeIDs;

	/**
	 * The only mutable state. It is set only in handleProjectChanged and is null when the project
	 * manager has no controller for the project.
	 */
	private IModelController modelController;
	
	public ActionAdministrateAttributeObjects (String moduleID, ObjectType objectType, Collection<String> linkTypeIDs) {
		this.moduleID = moduleID;
		this.objectType = objectType;
		this.linkTypeIDs = linkTypeIDs;
		
		this.setEnabled(false);
	}

	@Override
	public void run() {
		// A new dialog is built on each run with the controller that is current at that moment.
		AdministrateAttributeObjectsDialog dialog = new AdministrateAttributeObjectsDialog(moduleID, objectType, linkTypeIDs, getContainingShell(), modelController);
		dialog.open();
	}
	
	/**
	 * Selection is ignored, so enablement depends only on the project and the permission check.
	 */
	@Override
	protected void handleSelectionChanged(IWorkbenchPart workbench, ISelection selection) {
	}

	/**
	 * The parameters are not used. The refresh only re-checks permission against the current
	 * controller.
	 */
	public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String projectUID) {
		if (modelController != null) {
			this.setEnabled(hasPermission());
		} else {
			this.setEnabled(false);
		}
	}
	
	protected void handleProjectChanged(String newProjectUID) {
		modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(newProjectUID);
		
		if (modelController != null) {
			this.setEnabled(hasPermission());
		} else {
			this.setEnabled(false);
		}
	}
	
	private boolean hasPermission() {
		if (modelController != null) {
			// The cast gives access to the type-specific check that the generic permission manager
			// interface lacks.
			PermissionManager permissionMgr = (PermissionManager)modelController.getPermissionMgr();
			return permissionMgr.mayAdministrateLinkedModuleDataAttributeValueRange(objectType.getObjectTypeID());
		}
		else
			return false;
	}

	@Override
	protected String getModuleID() {
		return moduleID;
	}
	
	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		return ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
	}
}
