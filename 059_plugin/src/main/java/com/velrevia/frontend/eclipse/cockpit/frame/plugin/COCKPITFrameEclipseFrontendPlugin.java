/*
 * Eclipse UI plugin activator that stores its constructed instance in a static field, which
 * getDefault returns as an IPlugin once construction has run.
 */
package com.velrevia.frontend.eclipse.cockpit.frame.plugin;

import com.velrevia.lib.extensioning.IPlugin;
import com.velrevia.lib.java.Assert;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class COCKPITFrameEclipseFrontendPlugin extends AbstractUIPlugin implements IPlugin {
    private static IPlugin plugin;

    public static IPlugin getDefault() {
        Assert.checkState(plugin != null);
        return plugin;
    }

    public COCKPITFrameEclipseFrontendPlugin() {
        synchronized (COCKPITFrameEclipseFrontendPlugin.class) {
            // The class lock makes this check and the assignment one atomic step.
            Assert.checkConcurrentAccess(plugin == null);
            plugin = this;
        }
    }

    @Override
    public String getPluginID() {
        // The ID is the bundle's symbolic name.
        return getBundle().getSymbolicName();
    }
}
