/*
 * Pairs a repository property type ID with its data value and exposes both through IProperty, with
 * both fields set once in the constructor.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses;

import com.velrevia.repository.clientadapter.interFace.IProperty;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

public class Property implements IProperty {
	
	private final IRepositoryPropertyTypeID repositoryPropertyTypeID;
	/**
	 * No null checks are made, so whatever the constructor receives, including null, is exactly
	 * what the getters return.
	 */
	private final IRepositoryData value;
	
	public Property(final IRepositoryPropertyTypeID repositoryPropertyTypeID, final IRepositoryData value) {
		super();
		this.repositoryPropertyTypeID = repositoryPropertyTypeID;
		this.value = value;
	}

	@Override
	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.repositoryPropertyTypeID;
	}
	
	@Override
	public IRepositoryData getValue() {
		return this.value;
	}

}
