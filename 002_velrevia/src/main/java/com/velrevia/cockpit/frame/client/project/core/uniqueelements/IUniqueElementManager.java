package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

/**
 * What all views on the model element manager share: finding a model element by its UID.
 */
public interface IUniqueElementManager {

	/**
	 * The model element with the given UID, or null.
	 */
	public IUniqueElement getUniqueElement(String uniqueElementUID);

	/**
	 * The occurrences of the model element on all plans, local changes included.
	 */
	public OccurrenceList getUniqueElementOccurrences(String uniqueElementUID);
}
