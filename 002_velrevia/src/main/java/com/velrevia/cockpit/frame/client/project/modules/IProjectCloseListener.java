/*
 * Receives the project agent when a project is closed; the priority constants run from -10 to 10,
 * and lower values have higher-priority names.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

public interface IProjectCloseListener {

	public static final int PRIORITY_VERY_HIGH = -10;
	public static final int PRIORITY_HIGH = -5;
	public static final int PRIORITY_NORMAL = 0;
	public static final int PRIORITY_LOW = 5;
	public static final int PRIORITY_VERY_LOW = 10;

	public abstract void closeProject(IFrameProjectAgent projectAgent);

}
