/*
 * Defines the singleton data type for text that may span several lines, built on
 * AbstractRepositoryStringDataType with its checks driven by StringParameters. It mirrors the free
 * string type, except that its single preset passes singleLine false.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

/**
 * A text of any number of lines.
 */
public final class RDTFreeText extends AbstractRepositoryStringDataType {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("freetext"));

	private static final RDTFreeText INSTANCE = new RDTFreeText();

	public static RDTFreeText getInstance() {
		return INSTANCE;
	}

	private RDTFreeText() {
		super(DATA_TYPE_ID);
	}

	public static class Parameters extends StringParameters {

		/**
		 * singleLine false allows line breaks. The rest matches the free string preset: a value is
		 * required, length runs from 0 to Integer.MAX_VALUE, and isBlackList is true with an empty
		 * character string.
		 */
		public static final Parameters PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY = new Parameters(true, false, 0, Integer.MAX_VALUE, true, "");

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
