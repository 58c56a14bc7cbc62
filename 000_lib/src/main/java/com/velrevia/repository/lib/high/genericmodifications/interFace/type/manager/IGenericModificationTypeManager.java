package com.velrevia.repository.lib.high.genericmodifications.interFace.type.manager;

public interface IGenericModificationTypeManager {
}
