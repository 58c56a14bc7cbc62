package com.velrevia.lib.eclipse.plugin;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

/**
 * The plug-in of the Eclipse library: its icons and the preferences shared by all parts.
 */
public class VELREVIAEclipseLibPlugin extends EclipseUIPlugin {

	public static final String PLUGIN_ID = "com.velrevia.lib"; //$NON-NLS-1$

	private static VELREVIAEclipseLibPlugin plugin;


	public VELREVIAEclipseLibPlugin() {
		plugin = this;
	}

	/**
	 * Null until the plug-in has been created.
	 */
	public static VELREVIAEclipseLibPlugin getDefault() {
		return plugin;
	}
}
