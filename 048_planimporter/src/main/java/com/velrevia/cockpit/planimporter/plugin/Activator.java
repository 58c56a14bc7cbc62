/*
 * Stores the plugin instance that the framework builds, so that getDefault can return it once it
 * has been set.
 */
package com.velrevia.cockpit.planimporter.plugin;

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
		super();
		synchronized(Activator.class) {
			// The lock makes the empty check and the store a single step, so two concurrent
			// constructors cannot both see an empty field.
			Assert.checkConcurrentAccess(plugin == null);
			plugin = this;
		}
	}
	
	public String getPluginID() {
		return getBundle().getSymbolicName();
	}
}
