package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;

/**
 * Works on the project data of the server at a moment when the client has the same state.
 */
public interface IServerDataContainerProcessor {

	public void processServerDataContainer_theClientIsOnSameState(ServerDataContainer projectData) throws Exception;
}
