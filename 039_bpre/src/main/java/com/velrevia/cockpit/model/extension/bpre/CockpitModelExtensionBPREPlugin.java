package com.velrevia.cockpit.model.extension.bpre;

import org.eclipse.core.runtime.Plugin;

public class CockpitModelExtensionBPREPlugin extends Plugin {
	
	private static CockpitModelExtensionBPREPlugin plugin;
	
	public CockpitModelExtensionBPREPlugin() {
		// The platform creates the instance. getDefault returns null until then, and a later
		// construction replaces the stored instance.
		plugin =this;
	}

	/**
	 * Returns the current plug-in instance. The plug-in is initialized by the platform.
	 * 
	 * @return the current plug-in instance.
	 */
	public static CockpitModelExtensionBPREPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Gets the plug in id.
	 * 
	 * @return the plug in id
	 */
	public String getPlugInID() {
		return getBundle().getSymbolicName();
	}

}
