/*
 * Pairs a server connection with one of its projects, so later server calls go to the server that
 * listed the project.
 */
package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.shared.message.EOProject;

import de.welreren.psc.client.communication.ServerConnection;

public class ServerProjectContainer {

	private final ServerConnection server;
	private final EOProject eoProject;

	public ServerProjectContainer(ServerConnection server, EOProject project){
		this.server = server;
		this.eoProject = project;
	}

	/**
	 * Takes the name from Project.getProjectName, not from the action's attribute lookup.
	 */
	public String getProjectName(){
		return Project.getProjectName(this.eoProject);
	}

	public ServerConnection getServer() {
		return server;
	}

	public EOProject getProject() {
		return eoProject;
	}
}
