package com.velrevia.repository.lib.high.declaration.data.item;

import com.velrevia.lib.java.Assert;

/**
 * The name space a repository type ID is declared in; it keeps the IDs of different declarers
 * apart. Two name spaces are equal when their canonical strings are.
 */
public abstract class IDNameSpace {

	private final String canonicalString;

	protected IDNameSpace(final String canonicalString) {
		Assert.checkArgumentBeeingNotNull(canonicalString);
		this.canonicalString = canonicalString;
	}

	public final String toCanonicalString() {
		return this.canonicalString;
	}

	@Override
	public final int hashCode() {
		return this.canonicalString.hashCode();
	}

	@Override
	public final boolean equals(final Object obj) {
		return obj instanceof IDNameSpace && ((IDNameSpace) obj).canonicalString.equals(this.canonicalString);
	}

	@Override
	public String toString() {
		return this.canonicalString;
	}
}
