package com.velrevia.cockpit.frame.client.project.core.files;

/**
 * ID of a file held by the project's files manager. NO_FILE stands for "no file set".
 */
public class FileID {

	public static final FileID NO_FILE = new FileID(""); //$NON-NLS-1$

	private final String fileUID;

	public FileID(final String fileUID) {
		this.fileUID = fileUID == null ? "" : fileUID; //$NON-NLS-1$
	}

	public String getFileUID() {
		return this.fileUID;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FileID)) {
			return false;
		}
		return this.fileUID.equals(((FileID) obj).fileUID);
	}

	@Override
	public int hashCode() {
		return this.fileUID.hashCode();
	}

	@Override
	public String toString() {
		return this.fileUID;
	}
}
