package com.velrevia.cockpit.documentmodule.shared;

/**
 * The fixed ID of the document module, under which the frame, the server and the platforms handle
 * the module's objects.
 */
public class ModuleIdentification {

	private static final String DOCUMENT_MODULE_ID = "com.velrevia.cockpit.documentmodule"; //$NON-NLS-1$

	private ModuleIdentification() {
	}

	public static String getModuleID() {
		return DOCUMENT_MODULE_ID;
	}
}
