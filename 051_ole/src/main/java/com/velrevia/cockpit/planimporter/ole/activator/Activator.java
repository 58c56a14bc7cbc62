/*
 * Records the one plugin instance in a static field when the platform constructs it, so getDefault
 * can hand it out; getPluginID gives the bundle's symbolic name.
 */
package com.velrevia.cockpit.planimporter.ole.activator;

import com.velrevia.lib.extensioning.IPlugin;
import com.velrevia.lib.java.Assert;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Activator extends AbstractUIPlugin implements IPlugin {
	private static IPlugin plugin = null;

	public static IPlugin getDefault() {
		Assert.checkState(plugin != null);
		return plugin;
	}
	
	public Activator() {
		synchronized (Activator.class) {
			Assert.checkConcurrentAccess(plugin == null);		
			plugin = this;
		}
	}
	
	@Override
	public String getPluginID() {
		return this.getBundle().getSymbolicName();
	}
}
