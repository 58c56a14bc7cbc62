/*
 * Holds a single property value, either taken as given or read from a live property.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;

/**
 * The value of a property.
 */
public class RepositoryPropertySample implements IRepositoryPropertySample {

	private final IRepositoryData value;

	public RepositoryPropertySample(final IRepositoryData value) {
		// The value is not checked and may be null.
		this.value = value;
	}

	public RepositoryPropertySample(final IRepositoryProperty property) throws EXNotReproducibleSnapshot {
		this(property.getValue());
	}

	@Override
	public IRepositoryData getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		// String.valueOf prints a null value as the text null rather than throwing.
		return String.valueOf(this.value);
	}
}
