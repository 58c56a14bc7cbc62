package com.velrevia.repository.lib.high.genericmodifications.interFace.type;

public interface IGenericModificationObjectType {
}
