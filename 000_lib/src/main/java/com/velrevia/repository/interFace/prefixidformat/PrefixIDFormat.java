package com.velrevia.repository.interFace.prefixidformat;

import com.velrevia.lib.java.Assert;

/**
 * How the IDs of the children of an object are formed: a prefix followed by a number of the given
 * count of digits. The construction mode tells where the prefix comes from: 0 = inherited from the
 * parent, 1 = the default prefix of the child type, 2 = the prefix string given here.
 */
public final class PrefixIDFormat {

	public static final int CONSTRUCTION_MODE_INHERITED = 0;
	public static final int CONSTRUCTION_MODE_DEFAULT_PREFIX = 1;
	public static final int CONSTRUCTION_MODE_USER_DEFINED_PREFIX = 2;

	private final int constructionMode;
	private final String prefixString;
	private final int numberOfDigits;

	public PrefixIDFormat(final int constructionMode, final String prefixString, final int numberOfDigits) {
		Assert.checkArgument(constructionMode >= CONSTRUCTION_MODE_INHERITED && constructionMode <= CONSTRUCTION_MODE_USER_DEFINED_PREFIX);
		Assert.checkArgument(numberOfDigits >= 0);
		this.constructionMode = constructionMode;
		this.prefixString = prefixString;
		this.numberOfDigits = numberOfDigits;
	}

	/**
	 * The format that takes the default prefix of the child type.
	 */
	public static PrefixIDFormat createStandardIDPrefix(final int numberOfDigits) {
		return new PrefixIDFormat(CONSTRUCTION_MODE_DEFAULT_PREFIX, null, numberOfDigits);
	}

	public int getConstructionMode() {
		return this.constructionMode;
	}

	public String getPrefixString() {
		return this.prefixString;
	}

	public int getNumberOfDigits() {
		return this.numberOfDigits;
	}

	@Override
	public int hashCode() {
		return this.constructionMode * 31 + this.numberOfDigits + (this.prefixString == null ? 0 : this.prefixString.hashCode() * 17);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof PrefixIDFormat)) {
			return false;
		}
		final PrefixIDFormat other = (PrefixIDFormat) obj;
		return other.constructionMode == this.constructionMode && other.numberOfDigits == this.numberOfDigits
				&& (other.prefixString == null ? this.prefixString == null : other.prefixString.equals(this.prefixString));
	}

	@Override
	public String toString() {
		return this.constructionMode + ":" + this.prefixString + ":" + this.numberOfDigits;
	}
}
