/*
 * Records the plugin instance in a static field when it is constructed, so `getDefault` can return
 * it from anywhere.
 */
package com.velrevia.cockpit.model.extension.uml.cd;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

public class CockpitModelExtensionUMLCDPlugin extends EclipseUIPlugin {

	private static CockpitModelExtensionUMLCDPlugin plugin;

	public CockpitModelExtensionUMLCDPlugin() {
		super();
		// Until this constructor runs, `getDefault` returns null, and each later instance replaces
		// the stored one.
		plugin = this;
	}

	public static CockpitModelExtensionUMLCDPlugin getDefault() {
		return plugin;
	}
}
