package com.velrevia.repository.interFace.declaration.type.property;

/**
 * The ID of a property type as the user sees it.
 */
public interface IRepositoryPropertyTypeUserID {

	String toCanonicalString();
}
