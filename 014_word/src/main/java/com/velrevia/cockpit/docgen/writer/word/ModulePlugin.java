package com.velrevia.cockpit.docgen.writer.word;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ModulePlugin extends AbstractUIPlugin {
	//The shared instance.
	private static ModulePlugin plugin;

	
	/**
	 * The constructor.
	 */
	public ModulePlugin() {
		// getDefault returns null until the platform has constructed this plugin.
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static ModulePlugin getDefault() {
		return plugin;
	}
}
