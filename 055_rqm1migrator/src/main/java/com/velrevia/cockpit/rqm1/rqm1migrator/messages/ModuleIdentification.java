/*
 * Exposes two fixed strings through static getters: a short module tag and the full identifier of
 * the RQM2 requirements module.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

public class ModuleIdentification {
	
	private static final String MODULEIDENTIFICATION = "RQM";
	private static final String RQM2_MODULE_ID = "com.velrevia.cockpit.requirementsmodule"; 	//$NON-NLS-1$
	
	public static String getModuleIdentification() {
		return MODULEIDENTIFICATION;
	}
	
	public static String getRQM2ModuleID() {
		return RQM2_MODULE_ID;
	}
}
