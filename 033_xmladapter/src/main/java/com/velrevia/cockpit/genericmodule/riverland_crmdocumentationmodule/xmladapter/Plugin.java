/*
 * Keeps the most recently constructed plug-in in a static field so getDefault can return it.
 */
package com.velrevia.cockpit.genericmodule.riverland_crmdocumentationmodule.xmladapter;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Plugin extends AbstractUIPlugin {
 
    private static Plugin plugin;

	public Plugin() {
		super();
		plugin = this;
	}

	public static Plugin getDefault() {
		// Returns null until the constructor has run at least once.
		return plugin;
	}
}
