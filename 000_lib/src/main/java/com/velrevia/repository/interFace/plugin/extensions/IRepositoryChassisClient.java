package com.velrevia.repository.interFace.plugin.extensions;

import com.velrevia.repository.implementation.chassis.RepositoryChassis;

/**
 * What a client of the repository chassis uses: the chassis that builds the type manager of a
 * repository from the declarations of its module types.
 */
public interface IRepositoryChassisClient {

	RepositoryChassis REPOSITORY_CHASSIS = new RepositoryChassis();
}
