/*
 * Keeps the most recently constructed instance in a static field that getDefault() returns; the
 * field is null before any construction.
 */
package com.velrevia.cockpit.cockpitlib.client.plugin;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

public class CockpitLibPlugin extends EclipseUIPlugin {

    // The shared instance.
    private static CockpitLibPlugin plugin;

    /**
     * The constructor.
     */
    public CockpitLibPlugin() {
        plugin = this;
    }

    public static CockpitLibPlugin getDefault() {
        return plugin;
    }
}
