package com.velrevia.repository.interFace.transactions.exceptions;

public class EXObjectReferenceCannotBeResolved extends Exception {
}
