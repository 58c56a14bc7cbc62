/*
 * Couples a wrapped Field with one requirement type and inherits all forwarding from Field, except
 * that it always reports itself active.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IFieldOfRequirementType;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;

public class FieldOfRequirementType extends Field implements IFieldOfRequirementType{

	private final Field field;
	private final IRequirementType requirementType;

	public FieldOfRequirementType(Field project, IRequirementType requirementType, IProject tcProject) {
		super(project, tcProject);
		this.field = project;
		this.requirementType = requirementType;
	}
	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean isMandatory() {
		// Reads activity from the wrapped field, not from this class, whose isActive is always
		// true.
		return field.isActive();
	}

	@Override
	public IRequirementType getRequirementType() {
		return requirementType;
	}

}
