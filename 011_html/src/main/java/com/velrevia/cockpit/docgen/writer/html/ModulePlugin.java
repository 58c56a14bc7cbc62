/*
 * Plugin activator recording the instance the platform creates; getDefault() returns null until
 * then.
 */
package com.velrevia.cockpit.docgen.writer.html;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ModulePlugin extends AbstractUIPlugin {

	static private ModulePlugin plugin;

	public ModulePlugin() {
		ModulePlugin.plugin = this;
	}

	public static ModulePlugin getDefault() {
		return ModulePlugin.plugin;
	}
}
