package com.velrevia.planagent.planeditor.bpre.oc.activator;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

/**
 * The plug-in of the plan editor for organisation charts: its palette templates.
 */
public class Activator extends EclipseUIPlugin {

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	/**
	 * Made when first asked for unless the platform made it.
	 */
	public static synchronized Activator getDefault() {
		if (plugin == null) {
			new Activator();
		}
		return plugin;
	}
}
