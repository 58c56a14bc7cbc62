package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public interface ICockpitDataType {
	public static final String TYPE_ID = "cockpitDataType";
	
	public String getCockpitDataTypeID();
	public String getDisplayName();
	public Image getIcon();
	
	/**
	 * Attribute types may depend on the project, so the project agent is passed in.
	 */
	Collection<IAttributeType> getAttributeTypes(IProjectAgent projectAgent);

	/**
	 * Returns the image belonging to the specified projectData, if the projectData is valid and belongs to this
	 * dataType. If it is not valid or does not belong to the dataType, null is returned.
	 */
	public Image getImage(ICockpitProjectData projectData);
	/**
	 * Display name of one data object, beside getDisplayName for the type itself.
	 */
	public String getDisplayName(ICockpitProjectData objectData);
	
	public boolean isSupportingCategories();
}
