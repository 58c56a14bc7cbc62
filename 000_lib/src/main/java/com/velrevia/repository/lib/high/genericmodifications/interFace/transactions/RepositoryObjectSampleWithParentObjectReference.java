/*
 * Immutable holder pairing an object's sampled values with a reference to the object's parent;
 * both getters return the stored values unchanged.
 */
package com.velrevia.repository.lib.high.genericmodifications.interFace.transactions;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;

/**
 * The values of an object together with a reference to its parent; null for an object without a
 * parent.
 */
public class RepositoryObjectSampleWithParentObjectReference {

	private final IRepositoryObjectSample objectSample;
	private final IRepositoryObjectReference parentObjectReference;

	public RepositoryObjectSampleWithParentObjectReference(final IRepositoryObjectSample objectSample, final IRepositoryObjectReference parentObjectReference) {
		// Only the sample is checked; the parent reference goes unchecked because null is a valid
		// value here.
		Assert.checkArgumentBeeingNotNull(objectSample);
		this.objectSample = objectSample;
		this.parentObjectReference = parentObjectReference;
	}

	public IRepositoryObjectSample getObjectSample() {
		return this.objectSample;
	}

	public IRepositoryObjectReference getParentObjectReference() {
		return this.parentObjectReference;
	}

	@Override
	public String toString() {
		// A parent-less object prints with the word null after "in", since string concatenation
		// renders a null reference that way.
		return this.objectSample + " in " + this.parentObjectReference;
	}
}
