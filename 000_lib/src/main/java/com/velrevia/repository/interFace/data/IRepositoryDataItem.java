package com.velrevia.repository.interFace.data;

import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;

/**
 * An item of the data in one snapshot of a repository: an object, attribute set, property,
 * relation or relation contribution.
 */
public interface IRepositoryDataItem {

	IRepositoryDeclarationItem getType();

	IRepositorySnapshotRO getSnapshot();
}
