/*
 * Eclipse UI plugin class for this module, exposing the running instance statically.
 */
package com.velrevia.cockpit.docgen.writer.analyse;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ModulePlugin extends AbstractUIPlugin {

    private static ModulePlugin plugin;
    
    public ModulePlugin() {
        super();
        // The last constructed instance becomes the shared default.
        plugin = this;
    }

    public static ModulePlugin getDefault() {
        return plugin;
    }
    
}
