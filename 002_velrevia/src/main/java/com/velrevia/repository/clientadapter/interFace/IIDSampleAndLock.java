package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.data.data.IRepositoryData;

/**
 * Pairs an ID sample with the temporary lock taken for it.
 */
public interface IIDSampleAndLock {

	IRepositoryData getIDSample();
	
	/** @return A lock which the caller must release if he decides not to use the returned IDSample */ 
	ILock getTemporaryLock();

}
