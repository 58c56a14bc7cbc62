package com.velrevia.repository.interFace.declaration.type.data;

/**
 * ID of an object type category.
 */
public interface IRepositoryObjectTypeCategoryID {

	String toCanonicalString();
}
