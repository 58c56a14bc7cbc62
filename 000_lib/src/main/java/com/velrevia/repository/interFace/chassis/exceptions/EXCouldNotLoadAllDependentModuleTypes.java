package com.velrevia.repository.interFace.chassis.exceptions;

public class EXCouldNotLoadAllDependentModuleTypes extends Exception {
}
