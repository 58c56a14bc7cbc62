/*
 * Immutable pair of an original file name and a creation date held as a long. The constructor
 * asserts that a non-null name is shorter than 256 characters, so 255 passes and 256 trips the
 * assertion when assertions are enabled. A null name is allowed.
 */
package com.velrevia.cockpit.frame.client.project.core.files;

public class FileMetaInformationItemBody {

    private final String originalFileName;
    private final long creationDate;


    public FileMetaInformationItemBody(final String originalFileName, final long creationDate) {
        assert originalFileName == null
                || originalFileName.length() < 256;

        this.originalFileName = originalFileName;
        this.creationDate = creationDate;

    }

    public FileMetaInformationItemBody(final FileMetaInformationItemBody fileMetaInformationItemBody) {
        this(fileMetaInformationItemBody.originalFileName, fileMetaInformationItemBody.creationDate);
    }

    public String getOriginalFileName() {
        return this.originalFileName;
    }

    public long getCreationDate() {
        return this.creationDate;
    }
}
