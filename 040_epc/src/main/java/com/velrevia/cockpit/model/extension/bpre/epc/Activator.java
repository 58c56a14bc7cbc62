/*
 * Stores the plugin instance in a static field when constructed, so getDefault can return it.
 */
package com.velrevia.cockpit.model.extension.bpre.epc;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

public class Activator extends EclipseUIPlugin {
	
	private static Activator plugin;
	
	public Activator() {
		Activator.plugin = this;
	}

	/**
	 * Returns null until the constructor has run.
	 */
	public static Activator getDefault() {
		return Activator.plugin;
	}
}
