/*
 * Keeps the one plugin instance in a static field set by its constructor, so getDefault works only
 * after the platform creates it.
 */
package com.velrevia.frontend.eclipse.implementation.plugin;

import com.velrevia.lib.extensioning.IPlugin;
import com.velrevia.lib.java.Assert;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class VELREVIAEclipseFrontendPlugin extends AbstractUIPlugin implements IPlugin {

	private static IPlugin plugin;
	
	/**
	 * Calling this before construction fails the state check.
	 */
	public static IPlugin getDefault() {
		Assert.checkState(plugin != null);
		return plugin;
	}
	

	// -------------------------------------------------------------------------------------------------
	//                                         constructors
	// -------------------------------------------------------------------------------------------------
	
	public VELREVIAEclipseFrontendPlugin() {
		super();
		// The class lock makes the null check and assignment one step, so a second instance fails
		// the check.
		synchronized (VELREVIAEclipseFrontendPlugin.class) {
			Assert.checkConcurrentAccess(plugin == null);
			plugin = this;
		}
	}
	
	@Override
	public String getPluginID() {
		// The ID is the OSGi bundle's symbolic name.
		return getBundle().getSymbolicName();
	}
}
