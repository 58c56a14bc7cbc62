package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;

import java.io.File;

/**
 * Gives the project's own managers access to the agent's inner managers and project files.
 */
public interface IFrameDataManagerAdministrator {

	public IFrameProjectAgent getFrameProjectAgent();

	public IModuleProjectAgent getModuleprojectAgent();

	public LinkManager getLinkDataManager();

	public UniqueElementMgr getUniqueElementManager();

	public void setUniqueElementLinkAccessFacade(ILOLinkAccessFacade facade);

	/**
	 * The file of the project's local settings.
	 */
	public File getProjectSettingsFile();
}
