/*
 * Immutable value holding a plan identifier, a plan element identifier and an action, each
 * returned unchanged by its getter.
 */
package com.velrevia.cockpit.frame.client.project.editors;

import com.velrevia.planagent.controllinginterface.planeditor.IInvalidPlanElement;

import org.eclipse.jface.action.IAction;

public class InvalidPlanElement implements IInvalidPlanElement {
	
	private final String planUID;
	
	private final String planElementUID;
	
	private final IAction action;

	public InvalidPlanElement(String planUID, String planElementUID, IAction action) {
		super();
		
		// Checked only when assertions are enabled; planUID and action may be null.
		assert planElementUID != null : "planElementUID can't be null";
		
		this.planUID = planUID;
		this.planElementUID = planElementUID;
		this.action = action;
	}
	
	@Override
	public IAction getAction() {
		return action;
	}
	
	@Override
	public String getPlanUID() {
		return planUID;
	}

	@Override
	public String getPlanElementUID() {
		return planElementUID;
	}
}
