/*
 * Turns a module type ID into one canonical string, which drives equality, hashing and printing.
 * The string is the name space and the key segment, joined by a colon.
 */
package com.velrevia.repository.lib.high.declaration.type.module;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.IDNameSpace;

/**
 * A module type ID made of the name space and key segment of its declarer.
 */
public class RepositoryModuleTypeID implements IRepositoryModuleTypeID {

	private final String canonicalString;

	public RepositoryModuleTypeID(final IDNameSpace nameSpace, final KeySegment keySegment) {
		Assert.checkArgumentBeeingNotNull(nameSpace);
		Assert.checkArgumentBeeingNotNull(keySegment);
		// For example, REPOSITORY_NAMESPACE, whose string is "repository", with segment string S
		// gives "repository:S".
		this.canonicalString = nameSpace.toCanonicalString() + ":" + keySegment.toCanonicalString();
	}

	@Override
	public String toCanonicalString() {
		return this.canonicalString;
	}

	@Override
	public int hashCode() {
		return this.canonicalString.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Any IRepositoryModuleTypeID with the same canonical string compares equal, whatever its
		// class.
		return obj instanceof IRepositoryModuleTypeID && ((IRepositoryModuleTypeID) obj).toCanonicalString().equals(this.canonicalString);
	}

	@Override
	public String toString() {
		return this.canonicalString;
	}
}
