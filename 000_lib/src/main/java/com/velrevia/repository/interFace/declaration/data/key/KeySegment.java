package com.velrevia.repository.interFace.declaration.data.key;

import com.velrevia.lib.java.Assert;

/**
 * One segment of a repository ID: a non-empty name without the separators the canonical strings
 * of the IDs use ('.', ':', '/', ';', '=').
 */
public final class KeySegment {

	private final String segment;

	public KeySegment(final String segment) {
		Assert.checkArgumentBeeingNotNull(segment);
		Assert.checkArgument(segment.length() > 0);
		for (int i = 0; i < segment.length(); i++) {
			final char c = segment.charAt(i);
			Assert.checkArgument(c != '.' && c != ':' && c != '/' && c != ';' && c != '=');
		}
		this.segment = segment;
	}

	public String toCanonicalString() {
		return this.segment;
	}

	@Override
	public int hashCode() {
		return this.segment.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof KeySegment && ((KeySegment) obj).segment.equals(this.segment);
	}

	@Override
	public String toString() {
		return this.segment;
	}
}
