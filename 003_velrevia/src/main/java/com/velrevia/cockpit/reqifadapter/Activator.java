package com.velrevia.cockpit.reqifadapter;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator of the ReqIF adapter; tells the bundle's symbolic name, under which the
 * adapter's resources (e.g. its scripts) are found.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static String getBundleSymbolicName() {
		return plugin.getBundle().getSymbolicName();
	}
}
