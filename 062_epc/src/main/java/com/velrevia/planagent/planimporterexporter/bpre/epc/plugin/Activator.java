/*
 * Holds the one plugin instance in a static field, set when the platform constructs it, and
 * reports the bundle's symbolic name as the plugin ID.
 */
package com.velrevia.planagent.planimporterexporter.bpre.epc.plugin;

import com.velrevia.lib.extensioning.IPlugin;
import com.velrevia.lib.java.Assert;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Activator extends AbstractUIPlugin implements IPlugin {

	private static IPlugin plugin;
	
	/**
	 * Returns the shared instance.
	 */
	public static IPlugin getDefault() {
		// Fails if called before the constructor has run.
		Assert.checkState(plugin != null);
		return plugin;
	}

	public Activator() {
		super();
		// The lock keeps the null check and the assignment together, so a second construction
		// fails the check.
		synchronized (Activator.class) {
			Assert.checkConcurrentAccess(plugin == null);
			plugin = this;
		}
	}

	@Override
	public String getPluginID() {
		return getBundle().getSymbolicName();
	}
}
