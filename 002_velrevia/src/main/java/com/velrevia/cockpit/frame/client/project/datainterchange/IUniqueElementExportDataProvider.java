package com.velrevia.cockpit.frame.client.project.datainterchange;

import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;

import java.util.Collection;

/**
 * Gives the model elements of a project and their occurrences as encodable objects for an export.
 */
public interface IUniqueElementExportDataProvider {

	public Collection<EOUniqueElement> getAllUniqueElements();

	/**
	 * The occurrences of the given model elements on the plans.
	 */
	public Collection<EOUniqueElementOccurrence> getUniqueElementOccurences(Collection<EOUniqueElement> uniqueElements);
}
