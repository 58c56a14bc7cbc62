package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

/**
 * Reached through IParameterForSetField.getRequirementNameChecker.
 */
public interface IRequirementNameChecker {

	/**
	 * Checks whether the name is valid for the requirement
	 *
	 * @param name
	 *            the new name for the requirement
	 * @return null if the name is valid, otherwise an error message to be
	 *         presented to the user
	 */
	public String checkRequirementName(String name);
}
