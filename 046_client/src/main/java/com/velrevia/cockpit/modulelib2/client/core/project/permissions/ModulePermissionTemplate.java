/*
 * Extends the frame's permission template with the module's operation descriptions, an optional
 * reference to the template it was copied from, and a grant-by-default value that can be changed
 * after construction. The attribute template helper uses the copying constructor to wrap the
 * frame's base templates.
 */
package com.velrevia.cockpit.modulelib2.client.core.project.permissions;

import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

import java.util.Collection;

public class ModulePermissionTemplate extends CockpitPermissionTemplate {
	private final Collection<PermissionOperationDescription> operationDescriptions;
	/**
	 * Set only by the copying constructor; null for templates built from an operation string.
	 */
	private CockpitPermissionTemplate baseTemplate;
	/**
	 * Set by setGrantByDefault; until then the constructor's value applies.
	 */
	private Boolean grantByDefault = null;

	public ModulePermissionTemplate(String p_operation, Collection<PermissionOperationDescription> p_operationDescriptions, String operandType) {
		super(p_operation, operandType);
		this.operationDescriptions = p_operationDescriptions;
	}
	
	public ModulePermissionTemplate(String p_operation, Collection<PermissionOperationDescription> p_operationDescriptions, String operandType, IPermissionOperand defaultOperand) {
		super(p_operation, operandType, defaultOperand);
		this.operationDescriptions = p_operationDescriptions;
	}
	
	public ModulePermissionTemplate(String p_operation, Collection<PermissionOperationDescription> p_operationDescriptions, String operandType, boolean grantByDefault, IPermissionOperand defaultOperand) {
		super(p_operation, operandType, grantByDefault, defaultOperand, null);
		this.operationDescriptions = p_operationDescriptions;
	}
	
	/**
	 * A template built here does not grant by default unless setGrantByDefault is called later.
	 */
	public ModulePermissionTemplate(String p_operation, Collection<PermissionOperationDescription> p_operationDescriptions, String operandType, IPermissionOperand defaultOperand, CockpitPermissionTemplate superordinatedTemplate) {
		super(p_operation, operandType, false, defaultOperand, superordinatedTemplate);
		this.operationDescriptions = p_operationDescriptions;
	}
	
	/**
	 * Copies operation, second operation, operand type, grant default, default operand and
	 * superordinated template from the base, and keeps the base itself for getBaseTemplate.
	 */
	public ModulePermissionTemplate(CockpitPermissionTemplate baseTemplate, Collection<PermissionOperationDescription> p_operationDescriptions) {
		super(baseTemplate.getOperation(), baseTemplate.getOperation2(), baseTemplate.getOperandType(), baseTemplate.grantByDefault(), baseTemplate.getDefaultOperand(), baseTemplate.getSuperordinatedPermissionTemplate());
		this.operationDescriptions = p_operationDescriptions;
		this.baseTemplate = baseTemplate;
	}
	
	public Collection<PermissionOperationDescription> getOperationDescriptions() {
		return operationDescriptions;
	}
	
	public CockpitPermissionTemplate getBaseTemplate(){
		return baseTemplate;
	}

	public void setGrantByDefault(boolean grantByDefault) {
		this.grantByDefault = Boolean.valueOf(grantByDefault);
	}

	@Override
	public boolean grantByDefault() {
		// A value passed to setGrantByDefault wins; otherwise the value handed to the superclass
		// constructor is returned.
		return grantByDefault != null ? grantByDefault.booleanValue() : super.grantByDefault();
	}
	
	
}
