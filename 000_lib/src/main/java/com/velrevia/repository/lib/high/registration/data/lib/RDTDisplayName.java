/*
 * Defines the singleton display-name data type on top of AbstractRepositoryStringDataType. Its
 * StringParameters carry setAlways, singleLine, a length range, a black-list flag and a string of
 * characters. The two presets both require a value on a single line and differ only in the minimum
 * length.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

/**
 * A name to show: a single line string.
 */
public final class RDTDisplayName extends AbstractRepositoryStringDataType {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("displayname"));

	private static final RDTDisplayName INSTANCE = new RDTDisplayName();

	public static RDTDisplayName getInstance() {
		return INSTANCE;
	}

	private RDTDisplayName() {
		super(DATA_TYPE_ID);
	}

	public static class Parameters extends StringParameters {

		/**
		 * A minimum length of 1 rejects the empty string. The maximum is Integer.MAX_VALUE, and
		 * isBlackList is true with an empty character string.
		 */
		public static final Parameters PARAMETERS__IS_SET_ALWAYS__NOT_EMPTY = new Parameters(true, true, 1, Integer.MAX_VALUE, true, "");
		/**
		 * Same as the preset above except that the minimum length is 0, so an empty name is
		 * allowed.
		 */
		public static final Parameters PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY = new Parameters(true, true, 0, Integer.MAX_VALUE, true, "");

		public Parameters(final boolean setAlways, final boolean singleLine, final long minLength, final long maxLength, final boolean isBlackList, final String characters) {
			super(setAlways, singleLine, minLength, maxLength, isBlackList, characters);
		}
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
