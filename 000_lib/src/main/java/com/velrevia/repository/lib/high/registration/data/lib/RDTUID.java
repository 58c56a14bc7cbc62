/*
 * Defines the singleton data type for a unique ID string, built on
 * AbstractRepositoryStringDataType with its rules held in StringParameters. The one preset
 * requires a single line of 1 to 256 characters.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

/**
 * A unique ID.
 */
public final class RDTUID extends AbstractRepositoryStringDataType {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("uid"));

	private static final RDTUID INSTANCE = new RDTUID();

	public static RDTUID getInstance() {
		return INSTANCE;
	}

	private RDTUID() {
		super(DATA_TYPE_ID);
	}

	public static class Parameters extends StringParameters {

		/**
		 * Unlike the name and text presets, this one passes isBlackList false with a character
		 * string of letters, digits, underscore, hyphen and dot. The length runs from 1 to 256.
		 */
		public static final Parameters PARAMETERS__IS_SET_ALWAYS__LENGTH_1_TO_256__CHARACTERS_DIGITS_LETTERS_UNDERSCORE_HYPHEN_DOT = new Parameters(true, true, 1, 256, false, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.");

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
