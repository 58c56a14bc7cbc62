package com.velrevia.cockpit.documentmodule.shared;

public class ModuleIdentification {
	/**
	 * Fixed ID of the document module, returned by getModuleID.
	 */
	private static final String DOCUMENT_MODULE_ID = "com.velrevia.cockpit.documentmodule"; //$NON-NLS-1$

	public static String getModuleID() {
		return DOCUMENT_MODULE_ID;
	}

}
