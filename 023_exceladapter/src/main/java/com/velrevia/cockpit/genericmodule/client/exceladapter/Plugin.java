/*
 * Each construction stores the instance in a static field that getDefault returns; before any
 * construction getDefault returns null.
 */
package com.velrevia.cockpit.genericmodule.client.exceladapter;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Plugin extends AbstractUIPlugin {
// The shared instance.
	private static Plugin plugin;
	
	public Plugin() {
		super();
		plugin = this;
	}

	public static Plugin getDefault() {
		return plugin;
	}
}
