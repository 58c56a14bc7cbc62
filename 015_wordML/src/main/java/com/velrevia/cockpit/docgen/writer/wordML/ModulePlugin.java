/*
 * Stores the most recently constructed instance in a static field, which getDefault returns;
 * before construction that is null.
 */
package com.velrevia.cockpit.docgen.writer.wordML;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ModulePlugin extends AbstractUIPlugin {
	private static ModulePlugin	plugin;

	public ModulePlugin() {
		plugin = this;
	}

	public static ModulePlugin getDefault() {
		return plugin;
	}
}
