package com.velrevia.repository.lib.high.genericmodifications.implementation.type.manager;

public class GenericModificationTypeManager {
}
