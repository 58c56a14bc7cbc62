package com.velrevia.cockpit.frame.client.project.datainterchange;

/**
 * The project file was written in a format newer than this client reads.
 */
public class ProjectFileFormatVersionIncompatibleException extends Exception {

	private final int fileVersion;

	public ProjectFileFormatVersionIncompatibleException(final int fileVersion, final int supportedVersion) {
		super("The project file has format version " + fileVersion + ", this client reads up to version " + supportedVersion + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.fileVersion = fileVersion;
	}

	public int getFileVersion() {
		return this.fileVersion;
	}
}
