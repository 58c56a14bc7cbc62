package com.velrevia.repository.clientadapter.implementation.adapter.frame;

import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;

/**
 * The repository ID of a file of the cockpit's files manager.
 */
public class RepositoryFileID implements IRepositoryFileID {

	private final FileID fileID;

	public RepositoryFileID(final FileID fileID) {
		Assert.checkArgumentBeeingNotNull(fileID);
		this.fileID = fileID;
	}

	/**
	 * Takes the ID as it is when it is a RepositoryFileID, and else reads the cockpit file UID
	 * from its canonical string.
	 */
	public static RepositoryFileID convertRepositoryFileID(final IRepositoryFileID repositoryFileID) {
		final RepositoryFileID converted;
		if (repositoryFileID instanceof RepositoryFileID) {
			converted = (RepositoryFileID) repositoryFileID;
		} else {
			converted = new RepositoryFileID(new FileID(repositoryFileID.toCanonicalString()));
		}
		return converted;
	}

	public FileID getFileID() {
		return this.fileID;
	}

	@Override
	public String toCanonicalString() {
		return this.fileID.getFileUID();
	}

	@Override
	public int hashCode() {
		return toCanonicalString().hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof IRepositoryFileID && ((IRepositoryFileID) obj).toCanonicalString().equals(toCanonicalString());
	}

	@Override
	public String toString() {
		return toCanonicalString();
	}
}
