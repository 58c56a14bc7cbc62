package com.velrevia.cockpit.frame.shared;

/**
 * Has the same value as ProjectDumpFileConstants.KEY_FRAME_VERSION.
 */
public interface ServerDumpFileFrameConstants {
	/** Module ID of Cockpit Frame in server dumps. */
	public static final String PSC_MODULE_ID_OF_FRAME = "COCKPIT_FRAME";//$NON-NLS-1$

}
