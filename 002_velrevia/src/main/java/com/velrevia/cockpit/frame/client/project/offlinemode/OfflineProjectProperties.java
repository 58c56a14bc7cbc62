package com.velrevia.cockpit.frame.client.project.offlinemode;

/**
 * What is remembered about a project checked out for offline work: its name and the user who
 * checked it out.
 */
public class OfflineProjectProperties {

	private String projectName;
	private String userName;

	public OfflineProjectProperties() {
	}

	public OfflineProjectProperties(final String projectName, final String userName) {
		this.projectName = projectName;
		this.userName = userName;
	}

	public String getProjectName() {
		return this.projectName;
	}

	public void setProjectName(final String projectName) {
		this.projectName = projectName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}
}
