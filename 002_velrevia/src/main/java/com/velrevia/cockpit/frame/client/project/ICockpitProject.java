package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;

/**
 * The project itself as frame data: name, description, copyright and language.
 */
public interface ICockpitProject extends IFrameData {

	public String getName();

	public String getDescription();

	public String getCopyRight();

	/**
	 * The ID of the project's language.
	 */
	public String getLanguage();
}
