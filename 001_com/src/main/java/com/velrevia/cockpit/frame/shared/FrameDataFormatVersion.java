package com.velrevia.cockpit.frame.shared;

/**
 * Holds only the spec version of generic Frame data, not any product version.
 */
public interface FrameDataFormatVersion {
	/**
	 * The current format version of generic Frame data, i.e. the version supported by the classes of Frame. This is
	 * neither a plugin, project, application or product version number, but a spec version number.
	 */
	public int CURRENT_VERSION = 7;
}
