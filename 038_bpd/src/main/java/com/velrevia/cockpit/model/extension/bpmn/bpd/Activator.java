/*
 * Records each constructed plugin in a static field so getDefault can return it.
 */
package com.velrevia.cockpit.model.extension.bpmn.bpd;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

public class Activator extends EclipseUIPlugin {
	private static Activator plugin;

	public Activator() {
		Activator.plugin = this;
	}

	public static Activator getDefault() {
		// Null until a constructor runs; the most recent instance wins.
		return Activator.plugin;
	}
	
}
