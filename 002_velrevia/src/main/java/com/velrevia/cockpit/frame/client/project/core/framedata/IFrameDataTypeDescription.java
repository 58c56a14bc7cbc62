package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;

import java.util.Locale;

/**
 * The description of one of the frame's own data types, e.g. sections or plans.
 */
public interface IFrameDataTypeDescription extends ICockpitDataType {

	/**
	 * The name of the data type in the given language.
	 */
	public String getDisplayName(Locale locale);
}
