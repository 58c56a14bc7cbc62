/*
 * Callback pair notified with the project agent when a project is created or deleted.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.cockpit.frame.client.project.IProjectAgent;

public interface IProjectExistenceListener {
	public void projectCreated(IProjectAgent project);
	public void projectDeleted(IProjectAgent project);
}
