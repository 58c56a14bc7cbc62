package com.velrevia.repository.interFace.implementation.workstation;

/**
 * Whether a workstation is connected to the server of its repository.
 */
public enum RepositoryWorkstationConnectionState {
	ONLINE, OFFLINE
}
