/*
 * Attribute agent for module data shown in views that hands lock and permission lookups and
 * attribute modifications to its model controller. A parent given at construction is used as is;
 * without one, the controller is asked for the parent of the current item on every call.
 */
package com.velrevia.cockpit.modulelib2.client.gui;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;

public class ViewModuleAttributeAgent extends AbstractModuleAttributeAgent{

	private final IModelController modelController;
	private IModuleData parent;
	
	public ViewModuleAttributeAgent(final IModuleData_CustomPropertiesExtension moduleData, final IModuleUserDefinedAttributeTypesManager mgr, final IModelController modelController) {
		super(moduleData, mgr);
		// Checked only with assertions enabled; otherwise a null controller fails at the first
		// delegating call.
		assert modelController != null : "modelController must not be null";
		this.modelController = modelController;
	}
	
	public ViewModuleAttributeAgent(final IModuleData_CustomPropertiesExtension moduleData, final IModuleUserDefinedAttributeTypesManager mgr, final IModelController modelController, final IModuleData parent) {
		this(moduleData, mgr, modelController);
		this.parent = parent;
	}

	@Override
	protected AbstractLockManager getLockMgr() {
		return modelController.getLockMgr();
	}

	@Override
	protected AbstractPermissionMgr getPermissionMgr() {
		return modelController.getPermissionMgr();
	}

	@Override
	protected void modifyAttribute(IAttribute newAttribute, IModuleData_CustomPropertiesExtension moduleData, IAttributeType type) {
		modelController.modifyAttribute(newAttribute, moduleData, type);
	}

	@Override
	protected IModuleData getParent() {
		// The looked-up parent is not cached, so it reflects the controller's model at the time of
		// each call.
		return parent != null ? parent : modelController.getParent(getItem());
	}

}
