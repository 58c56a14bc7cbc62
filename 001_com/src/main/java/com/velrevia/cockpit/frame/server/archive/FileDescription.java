package com.velrevia.cockpit.frame.server.archive;

/**
 * Plain holder for one row of the archive file description table. All fields start as null.
 */
public class FileDescription {

	private String fileUID;
	private String projectUID;
	private String storedFileName;
	private String originalFileName;

	/**
	 * @return Returns the fileUID.
	 */
	public String getFileUID() {
		return fileUID;
	}

	/**
	 * @return Returns the originalFileName.
	 */
	public String getOriginalFileName() {
		return originalFileName;
	}

	/**
	 * @return Returns the projectUID.
	 */
	public String getProjectUID() {
		return projectUID;
	}

	/**
	 * @return Returns the storedFileName.
	 */
	public String getStoredFileName() {
		return storedFileName;
	}

	/**
	 * @param fileUID
	 *            The fileUID to set.
	 */
	public void setFileUID(final String fileUID) {
		this.fileUID = fileUID;
	}

	/**
	 * @param originalFileName
	 *            The originalFileName to set.
	 */
	public void setOriginalFileName(final String originalFileName) {
		this.originalFileName = originalFileName;
	}

	/**
	 * @param projectUID
	 *            The projectUID to set.
	 */
	public void setProjectUID(final String projectUID) {
		this.projectUID = projectUID;
	}

	/**
	 * @param storedFileName
	 *            The storedFileName to set.
	 */
	public void setStoredFileName(final String storedFileName) {
		this.storedFileName = storedFileName;
	}
}
