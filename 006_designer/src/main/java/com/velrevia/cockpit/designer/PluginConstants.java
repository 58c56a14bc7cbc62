/*
 * Holds the plugin identifier that resource lookups use to find bundled files.
 */
package com.velrevia.cockpit.designer;

public class PluginConstants {

	public static final String PLUGIN_ID = "com.velrevia.cockpit.designerextensions";
	
}
