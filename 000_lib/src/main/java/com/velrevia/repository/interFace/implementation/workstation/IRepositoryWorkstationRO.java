package com.velrevia.repository.interFace.implementation.workstation;

public interface IRepositoryWorkstationRO {
}
