package com.velrevia.repository.interFace.importexport.schema;

import com.velrevia.lib.java.collections.IList_;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * The types of a repository as taken out of its type manager: what data written by it (e.g. a
 * snippet) means, for readers that may have other types.
 */
public interface IRepositorySchemaSampleRO {

	IList_<RepositorySchemaSample.ObjectTypeSample> getObjectTypes();

	IList_<RepositorySchemaSample.RelationTypeSample> getRelationTypes();

	/**
	 * Null if the schema has no such property type.
	 */
	IRepositoryDataTypeID findDataTypeIDOfPropertyType(IRepositoryPropertyTypeID propertyTypeID);
}
