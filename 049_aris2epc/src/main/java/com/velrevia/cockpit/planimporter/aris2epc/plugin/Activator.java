/*
 * Keeps the plugin instance in a static field so getDefault can return it, and asserts that
 * getDefault is only called after construction.
 */
package com.velrevia.cockpit.planimporter.aris2epc.plugin;

import com.velrevia.lib.extensioning.IPlugin;
import com.velrevia.lib.java.Assert;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Activator extends AbstractUIPlugin implements IPlugin {

	private static Activator plugin;

	public static Activator getDefault() {
		Assert.checkState(plugin != null);
		return plugin;
	}

	public Activator() {
		super();
		// Assigning under the class lock, with the assertion, rejects a second instance or a
		// concurrent construction.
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
