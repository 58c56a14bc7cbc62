package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

/**
 * The plug-in of the standalone server proxy; keeps its preferences, e.g. the user name.
 */
public class FrameStandaloneServerProxyWithCommitPlugin extends EclipseUIPlugin {

    // The shared instance.
    private static FrameStandaloneServerProxyWithCommitPlugin plugin;

    public FrameStandaloneServerProxyWithCommitPlugin() {
        plugin = this;
    }

    public static FrameStandaloneServerProxyWithCommitPlugin getDefault() {
        return plugin;
    }
}
