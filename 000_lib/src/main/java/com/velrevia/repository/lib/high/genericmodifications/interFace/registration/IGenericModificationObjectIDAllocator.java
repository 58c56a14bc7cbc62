package com.velrevia.repository.lib.high.genericmodifications.interFace.registration;

public interface IGenericModificationObjectIDAllocator {
}
