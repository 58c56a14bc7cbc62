/*
 * Help plugin ID and the help context IDs built by appending a suffix to it.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

public interface IHelpContextIDs {

	public final static String HELP_PLUGIN_ID = "com.velrevia.cockpit.frame.client"; //$NON-NLS-1$
	
	public final static String DOCGENERATOR_INDEX = HELP_PLUGIN_ID + ".docgenerator_index"; //$NON-NLS-1$
}
