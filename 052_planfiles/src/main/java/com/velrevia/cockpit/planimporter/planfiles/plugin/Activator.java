/*
 * Holds the single plug-in instance; the constructor registers itself under a class lock and
 * asserts none exists yet, and getDefault asserts that one was created. The plug-in ID is the
 * bundle's symbolic name.
 */
package com.velrevia.cockpit.planimporter.planfiles.plugin;

import com.velrevia.lib.extensioning.IPlugin;
import com.velrevia.lib.java.Assert;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Activator extends AbstractUIPlugin implements IPlugin {
	
	private static IPlugin	plugin	= null;

	public static IPlugin getDefault() {
		Assert.checkState(plugin != null);
		
		return plugin;
	}
	
	public Activator() {
		super();
		synchronized(Activator.class) {
			Assert.checkConcurrentAccess(plugin == null);
			plugin = this;
		}
	}
	

	public String getPluginID() {
		return this.getBundle().getSymbolicName();
	}
}
