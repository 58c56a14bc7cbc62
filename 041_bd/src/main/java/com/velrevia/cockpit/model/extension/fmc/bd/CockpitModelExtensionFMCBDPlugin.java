/*
 * Eclipse UI plugin whose constructor stores itself statically so getDefault can return that
 * instance.
 */
package com.velrevia.cockpit.model.extension.fmc.bd;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

public class CockpitModelExtensionFMCBDPlugin extends EclipseUIPlugin {
    private static CockpitModelExtensionFMCBDPlugin plugin;
    
	public CockpitModelExtensionFMCBDPlugin() {
		super();
		plugin = this;
	}
	/**
	 * Returns null until an instance has been constructed.
	 */
	public static CockpitModelExtensionFMCBDPlugin getDefault() {
		return plugin;
	}
}
