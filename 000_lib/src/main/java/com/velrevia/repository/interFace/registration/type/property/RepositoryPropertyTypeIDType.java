package com.velrevia.repository.interFace.registration.type.property;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.IComparator_;
import com.velrevia.repository.interFace.data.data.IRepositoryData;

/**
 * Whether a property names or identifies its object among its siblings, and how two of its
 * values are compared then.
 */
public final class RepositoryPropertyTypeIDType {

	public enum Type {
		IS_NAME, IS_ID, IS_NOT_AN_ID
	}

	public static final RepositoryPropertyTypeIDType IS_NOT_AN_ID = new RepositoryPropertyTypeIDType(Type.IS_NOT_AN_ID, null);

	private final Type type;
	private final IComparator_<IRepositoryData> canonicalizedValueComparator;

	public RepositoryPropertyTypeIDType(final Type type, final IComparator_<IRepositoryData> canonicalizedValueComparator) {
		Assert.checkArgumentBeeingNotNull(type);
		Assert.checkArgument(type == Type.IS_NOT_AN_ID || canonicalizedValueComparator != null);
		this.type = type;
		this.canonicalizedValueComparator = canonicalizedValueComparator;
	}

	public Type getType() {
		return this.type;
	}

	/**
	 * Orders the values as names or IDs compare; null for a property that is no name or ID.
	 */
	public IComparator_<IRepositoryData> getCanonicalizedValueComparator() {
		return this.canonicalizedValueComparator;
	}
}
