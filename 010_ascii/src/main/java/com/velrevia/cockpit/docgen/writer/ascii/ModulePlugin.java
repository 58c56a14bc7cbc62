/*
 * Serves as the Eclipse UI plugin activator, and getDefault returns the most recently constructed
 * instance.
 */
package com.velrevia.cockpit.docgen.writer.ascii;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ModulePlugin extends AbstractUIPlugin {

	private static ModulePlugin plugin;

	public ModulePlugin() {
		// Until the platform constructs the plugin, getDefault returns null.
		plugin = this;
	}

	public static ModulePlugin getDefault() {
		return plugin;
	}

}
