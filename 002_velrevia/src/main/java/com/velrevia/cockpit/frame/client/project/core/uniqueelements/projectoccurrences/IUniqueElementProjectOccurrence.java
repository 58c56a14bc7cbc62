package com.velrevia.cockpit.frame.client.project.core.uniqueelements.projectoccurrences;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

/**
 * A model element of another project with the same name and type as a given one.
 */
public interface IUniqueElementProjectOccurrence {

	public IUniqueElement getUniqueElement();

	public String getProjectName();
}
