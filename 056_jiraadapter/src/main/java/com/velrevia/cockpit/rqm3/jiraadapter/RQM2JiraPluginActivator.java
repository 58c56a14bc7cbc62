/*
 * Plugin activator that stores itself in a static field when constructed, so getDefault returns
 * that instance; getDefault returns null before any construction.
 */
package com.velrevia.cockpit.rqm3.jiraadapter;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

public class RQM2JiraPluginActivator extends EclipseUIPlugin {

	private static RQM2JiraPluginActivator plugin;

	public RQM2JiraPluginActivator() {
		RQM2JiraPluginActivator.plugin = this;
	}

	public static RQM2JiraPluginActivator getDefault() {
		return RQM2JiraPluginActivator.plugin;
	}

}
