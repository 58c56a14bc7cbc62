/*
 * Pairs a file's name and creation date with the repository snapshot it came from in a source
 * project. Only the body is asserted non-null; the snapshot is stored as given. The name and date
 * getters delegate to the body.
 */
package com.velrevia.cockpit.frame.client.project.core.files;

import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;

public class FileMetaInformationFromSourceProject {

    private final FileMetaInformationItemBody body;
    private final IRepositoryObjectSample snapshotInformation;


    public FileMetaInformationFromSourceProject(final FileMetaInformationItemBody body, final IRepositoryObjectSample snapshotInformation) {
        assert body != null;

        this.body = body;
        this.snapshotInformation = snapshotInformation;
    }

    public FileMetaInformationItemBody getBody() {
        return this.body;
    }

    public String getOriginalFileName() {
        return this.body.getOriginalFileName();
    }

    public long getCreationDate() {
        return this.body.getCreationDate();
    }

    public IRepositoryObjectSample getSnapshotInformation() {
        return this.snapshotInformation;
    }

}
