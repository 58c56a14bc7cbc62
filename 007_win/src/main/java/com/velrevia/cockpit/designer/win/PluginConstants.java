/*
 * Holds the fragment identifier used to locate bundled template files.
 */
package com.velrevia.cockpit.designer.win;

public class PluginConstants {
	
	public static final String FRAGMENT_ID = "com.velrevia.cockpit.designerextensions.win";

}
