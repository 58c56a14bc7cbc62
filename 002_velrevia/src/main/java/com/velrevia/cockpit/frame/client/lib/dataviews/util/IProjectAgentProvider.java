package com.velrevia.cockpit.frame.client.lib.dataviews.util;

import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;

import java.util.Collection;

/**
 * Looks up module project agents, either for one project UID or for all open projects.
 */
public interface IProjectAgentProvider {

	/**
	 * Returns the project agent of the project specified by given project UID.
	 */
	IModuleProjectAgent getProjectAgent(String projectUID);

	/**
	 * Returns the {@link IModuleProjectAgent} objects of all projects that are
	 * currently open.
	 */
	Collection<IModuleProjectAgent> getProjectAgentsOfAllOpenProjects();
}
