/*
 * Eclipse UI plugin that stores each newly constructed instance in a static field, which
 * getDefault then returns.
 */
package com.velrevia.cockpit.model.extension.acm.pd;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

public class CockpitModelExtensionACMPDPlugin extends EclipseUIPlugin {


	//The shared instance.
	private static CockpitModelExtensionACMPDPlugin plugin;
	
	public CockpitModelExtensionACMPDPlugin() {
		super();
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static CockpitModelExtensionACMPDPlugin getDefault() {
		// Null until the constructor has run; after several constructions, the latest instance.
		return plugin;
	}
}
