package com.velrevia.planagent.planeditor.edit;

/**
 * Makes the edit parts of the plan elements of one plan element type; registered with the plan
 * editor's extension point.
 */
public interface IPlanElementFactory {

	PEPlanElement create() throws EXPlanEditPartFactoryException;
}
