package com.velrevia.repository.interFace.implementation.workstation;

public enum RepositoryWorkstationConnectionState {
}
