/*
 * Plugin activator that keeps the OSGi bundle context passed to start in a static field, so
 * getBundleContext returns null until the bundle has started.
 */
package com.velrevia.cockpit.supporttool;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {

	private static BundleContext bundleContext;

	private static final ILogger LOGGER = Logger
			.getLogger(Activator.class);	
	

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		Activator.bundleContext = context;
	}

	public static final BundleContext getBundleContext() {
		return Activator.bundleContext;
	}
}
