/*
 * Plugin activator that stores its single instance in a static field so getDefault can return it;
 * the constructor registers itself under a class lock after checking that no earlier instance
 * exists.
 */
package com.velrevia.cockpit.planimporter.excel2epc.plugin;

import com.velrevia.lib.extensioning.IPlugin;
import com.velrevia.lib.java.Assert;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Activator extends AbstractUIPlugin implements IPlugin {
	private static IPlugin plugin;
	
	public static IPlugin getDefault() {
		// Fails if no Activator has been constructed yet.
		Assert.checkState(plugin != null);
		return plugin;
	}
	
	public Activator () {
		super();
		synchronized (Activator.class) {
			Assert.checkConcurrentAccess( plugin == null );
			plugin = this;
		}
	}

	
	@Override
	public String getPluginID() {
		return getBundle().getSymbolicName();
	}
}
