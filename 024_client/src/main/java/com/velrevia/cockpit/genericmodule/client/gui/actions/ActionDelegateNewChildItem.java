package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.itemeditors.ItemEditorManager;

import java.util.Collections;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Opens an editor to create a child below the single selected item. The child's object type is the
 * one the module specification assigns to the configured parent type.
 */
public class ActionDelegateNewChildItem extends GenericModuleActionDelegate implements
		IExecutableExtension {

	private String moduleID;
	private ParentType parentType;
	private ObjectType childObjectType;

	/**
	 * The model controller in whose context a new item shall be created.
	 */
	private IModelController modelCtrl;

	/**
	 * The GenericModuleData that is currently selected and will be used as parent.
	 */
	private GenericModuleData currentlySelectedItem;

	/**
	 * Indicates if this action is currently enabled.
	 */
	private boolean enable = false;

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {

		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
		ModuleSpecification specification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);
		this.parentType = (ParentType) SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		// The child object type is derived from the parent type; both run and the permission check
		// depend on it.
		this.childObjectType = SpecificationProvider.getObjectTypeForParentType(specification, this.parentType);
	}


	public void run(IAction action) {

		assert action != null;
		assert this.currentlySelectedItem != null;
		assert this.modelCtrl != null;


		ItemEditorManager.openEditorForCreatingChildItem(
				this.modelCtrl,
				ModuleIdentification.getModuleIDForPlatform(this.moduleID),
				ClientDataFactory_TypesHelper.getDataTypeID(moduleID, this.childObjectType.getObjectTypeID()),
				this.currentlySelectedItem,
				Collections.<String>emptyList());
	}

	/**
	 * Returns the state last computed from a selection, unchanged.
	 */
	protected boolean determineEnabledStatus(final String projectUID) {

		return this.enable;
	}

	public boolean determineEnabledStatus(final ISelection selection) {

		this.enable = false;

		if (selection == null) {
			return this.enable;
		}

		/*
		 * Following things need to be considered (in order of sequencing):
		 * 
		 * 1. Is the selection a valid instance of GenericModuleData?
		 * 2. Can a valid modelCtrl be found given the selection and non-null moduleID?
		 * 3. Have the selected items certain permissions ?
		 */

		final IStructuredSelection selectionContent = (IStructuredSelection) selection;
		/*
		 * Extract projectUID from ISelection
		 */
		final String projectUid = ProjectSelectionAnalyser.extractProjectUID(selectionContent);

		/*
		 * Following the selection we need a valid modelCtrl for now.
		 */
		if ((selectionContent.size() != 1) || (! (selectionContent.getFirstElement() instanceof GenericModuleData)) 
				|| (projectUid == null) || (ProjectMgr.getProjectMgr().getProjectAgent(projectUid).isOpened() == false)) {

			// Disabled unless exactly one GenericModuleData from an open project is selected. In
			// that case modelCtrl keeps the value from an earlier selection.
			this.currentlySelectedItem = null;
			this.enable = false;
		} else {
			// The controller must be looked up before the permission check, because the permission
			// manager comes from it.
			this.modelCtrl = GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(projectUid);
			this.currentlySelectedItem = (GenericModuleData) selectionContent.getFirstElement();
			/*
			 * Now we have a selected item of type GenericModuleData and a modelCtrl.
			 * One more step to check: the current user may create child items
			 * below the selected item.
			 */
			final PermissionManager permissionManager = (PermissionManager) this.modelCtrl.getPermissionMgr();
			// Permission is checked for the selected parent and for this specific child object
			// type.
			if (! permissionManager.mayCreateChildItemsBelow(currentlySelectedItem, childObjectType.getObjectTypeID())) {
				this.enable = false;
			} else {
				this.enable = true;
			}
		}

		return this.enable;
	}

	/**
	 * Property changes do not affect enablement here; the cached state is returned.
	 */
	protected <T> boolean determineEnabledStatus(final IPropertyChanges<T> changes, final Class<T> clazz) {

		return this.enable;
	}


	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {

		return ClientFunctionLicenseTypeGMModifyItems.getInstance(this.moduleID);
	}
	
	
	@Override
	protected String getModuleID() {

		return this.moduleID;
	}
}
