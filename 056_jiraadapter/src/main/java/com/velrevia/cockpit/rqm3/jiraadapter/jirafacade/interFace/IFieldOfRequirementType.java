/*
 * A field within one requirement type, adding its mandatory flag.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

public interface IFieldOfRequirementType extends IField{

	public boolean isMandatory();

	public IRequirementType getRequirementType();

}
