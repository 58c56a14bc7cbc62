package de.welreren.psc.shared;

/**
 * A dump file's version file names another type of dump.
 */
public class DumpFileHasInvalidFileTypeException extends DumpFileAccessException {

	private static final long serialVersionUID = 1L;

	private final String fileType;

	public DumpFileHasInvalidFileTypeException(String message, String fileType) {
		super(message);
		this.fileType = fileType;
	}

	public String getFileType() {
		return fileType;
	}
}
