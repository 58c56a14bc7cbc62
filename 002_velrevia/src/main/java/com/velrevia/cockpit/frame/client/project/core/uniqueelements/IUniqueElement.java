package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;

/**
 * A model element of the project: named, of a construction element type, and occurring on any
 * number of plans. Name and type identify it within the project.
 */
public interface IUniqueElement extends IFrameData {

	public String getElementName();

	public String getElementTypeID();

	public String getDescription();
}
