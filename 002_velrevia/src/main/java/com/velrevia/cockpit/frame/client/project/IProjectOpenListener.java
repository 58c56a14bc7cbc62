package com.velrevia.cockpit.frame.client.project;

/**
 * Is told when a project has been opened.
 */
public interface IProjectOpenListener {

	public void projectOpened(IProjectAgent projectAgent);
}
