/*
 * Keeps a static reference to the most recently constructed plugin instance and hands it out
 * through getDefault.
 */
package com.velrevia.cockpit.model.extension.fmc.pn;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

public class CockpitModelExtensionFMCPNPlugin extends EclipseUIPlugin{

	private static CockpitModelExtensionFMCPNPlugin plugin;

	public CockpitModelExtensionFMCPNPlugin() {
		super();
		plugin = this;
	}

	
	/**
	 * Returns null until the constructor has run at least once.
	 */
	static public CockpitModelExtensionFMCPNPlugin getDefault() {
		return plugin;
	}

}
