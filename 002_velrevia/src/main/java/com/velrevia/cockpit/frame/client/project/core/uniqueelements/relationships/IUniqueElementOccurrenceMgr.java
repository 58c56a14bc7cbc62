package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

/**
 * Tells, for the plan elements of one plan, which model element they are occurrences of.
 */
public interface IUniqueElementOccurrenceMgr {

	public String getPlanUID();

	public String getProjectUID();

	/**
	 * The UID of the model element the plan element is an occurrence of, or null.
	 */
	public String getUIDOfRelatedUniqueElement(String planElementUID);
}
