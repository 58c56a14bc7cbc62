/*
 * Stores the most recently constructed plugin instance statically; getDefault returns it, or null
 * before any construction.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ModulePlugin extends AbstractUIPlugin {
	
	private static ModulePlugin plugin;
	
	public ModulePlugin() {
		super();
		plugin = this;
	}
	
	public static ModulePlugin getDefault() {
		return plugin;
	}


}
