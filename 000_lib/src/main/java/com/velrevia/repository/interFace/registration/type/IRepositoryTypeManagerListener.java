package com.velrevia.repository.interFace.registration.type;

/**
 * Told when a type manager is shut down; its types must not be used afterwards.
 */
public interface IRepositoryTypeManagerListener {

	void dispose();
}
