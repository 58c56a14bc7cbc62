package com.velrevia.repository.interFace.filters;

import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;

/**
 * Decides which objects of a snapshot a job (e.g. an export) takes.
 */
public interface IRepositoryObjectFilter {

	boolean isObjectAccepted(IRepositoryObject object) throws EXNotReproducibleSnapshot;
}
