/*
 * Converts a module's short ID into its full, platform and plugin forms by adding a fixed prefix,
 * and turns a full ID back into a short one.
 */
package com.velrevia.cockpit.genericmodule.client.core;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;

public class ModuleIdentification {
	
	
	private static final String MODULE_ID_BASE = "com.velrevia.cockpit.genericmodule.";
	
	private static final String PLATFORM_MODULE_ID_PREFIX = "genericmodule-";
	private static final String PLUGIN_ID_PREFIX = "com.velrevia.cockpit.gm.";
	
	public static String getFullModuleID(String shortModuleID) {
		return ModuleIdentification.MODULE_ID_BASE + shortModuleID;
	}
	
	
	public static String getShortModuleID(String fullModuleID) {
		// Strips the prefix by length alone: "com.velrevia.cockpit.genericmodule.x" gives "x".
		// Shorter input throws StringIndexOutOfBoundsException.
		return fullModuleID.substring(ModuleIdentification.MODULE_ID_BASE.length());
	}
	
	public static String getModuleIDForPlatform(String shortModuleID) {
		return ModuleIdentification.PLATFORM_MODULE_ID_PREFIX + shortModuleID;
	}
	
	
	/**
	 * Uses the spec's getModuleShortID: "x" gives "com.velrevia.cockpit.gm.x".
	 */
	public static String getModulePluginID(ModuleSpecification moduleSpec) {
		return ModuleIdentification.PLUGIN_ID_PREFIX + moduleSpec.getModuleShortID();
	}
	
}
