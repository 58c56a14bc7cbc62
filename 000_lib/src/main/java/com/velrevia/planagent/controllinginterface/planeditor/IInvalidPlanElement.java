package com.velrevia.planagent.controllinginterface.planeditor;

import org.eclipse.jface.action.IAction;

/**
 * A plan element the frame finds invalid, with the action that shows why.
 */
public interface IInvalidPlanElement {

	String getPlanUID();

	String getPlanElementUID();

	IAction getAction();
}
