/*
 * Holds a file's ID, project UID, commit count and name/date body. An item is built directly,
 * copied from another item, or converted from the shared EOFileMetaInformation message. Identity
 * rests on the file ID alone: equals and hashCode ignore the other fields. Two items for the same
 * file with commit counts 3 and 4 are therefore equal and collapse to one entry in a hash set.
 */
package com.velrevia.cockpit.frame.client.project.core.files;

import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;

public class FileMetaInformationItem {

    private final FileID fileID;
    private final String projectUID;
    private final int commitCount;
    private final FileMetaInformationItemBody body;

    public FileMetaInformationItem(final FileID fileID, final String projectUID, final int commitCount, final FileMetaInformationItemBody body) {
        this.fileID = fileID;
        this.projectUID = projectUID;
        this.commitCount = commitCount;
        this.body = body;
    }

    /**
     * Shares the same body instance with the source rather than copying it through the body's own
     * copy constructor.
     */
    public FileMetaInformationItem(final FileMetaInformationItem fileMetaInformationItem) {
        this(fileMetaInformationItem.fileID, fileMetaInformationItem.projectUID, fileMetaInformationItem.commitCount, fileMetaInformationItem.body);
    }

    /**
     * Wraps the message's file UID in a new FileID and builds a fresh body from its original file
     * name and creation date.
     */
    public FileMetaInformationItem(final EOFileMetaInformation fileMetaInformationItem) {
        this(new FileID(fileMetaInformationItem.getFileUID()), fileMetaInformationItem.getProjectUID(), fileMetaInformationItem.getCommitCount(), new FileMetaInformationItemBody(
                fileMetaInformationItem.getOriginalFileName(), fileMetaInformationItem.getCreationDate()));
    }

    public FileID getFileID() {
        return this.fileID;
    }

    public String getProjectUID() {
        return this.projectUID;
    }

    public int getCommitCount() {
        return this.commitCount;
    }

    public String getOriginalFileName() {
        return this.body.getOriginalFileName();
    }

    public long getCreationDate() {
        return this.body.getCreationDate();
    }

    @Override
    public boolean equals(final Object obj) {
        final boolean result;
        if (obj instanceof FileMetaInformationItem) {
            final FileMetaInformationItem fileMetaInformationItem = (FileMetaInformationItem) obj;

            result = fileMetaInformationItem.getFileID().equals(this.fileID); // compare only the file ID
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return this.fileID.hashCode();
    }

}
