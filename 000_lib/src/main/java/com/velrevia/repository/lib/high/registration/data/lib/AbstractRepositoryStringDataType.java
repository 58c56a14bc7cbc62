package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

/**
 * Base of the data types whose values are strings whose length is limited and whose characters
 * are filtered by a black list or a white list.
 */
public abstract class AbstractRepositoryStringDataType extends AbstractRepositoryDataType<String> {

	protected AbstractRepositoryStringDataType(final IRepositoryDataTypeID dataTypeID) {
		super(dataTypeID);
	}

	/**
	 * Parameters of a string: the range of its length and the characters it must not contain
	 * (black list) or may only contain (white list). A single line string has no line breaks.
	 */
	public static class StringParameters extends SetParameters {

		private final boolean singleLine;
		private final long minLength;
		private final long maxLength;
		private final boolean blackList;
		private final String characters;

		public StringParameters(final boolean setAlways, final boolean singleLine, final long minLength, final long maxLength, final boolean isBlackList, final String characters) {
			super(setAlways);
			Assert.checkArgument(minLength >= 0 && minLength <= maxLength);
			Assert.checkArgumentBeeingNotNull(characters);
			this.singleLine = singleLine;
			this.minLength = minLength;
			this.maxLength = maxLength;
			this.blackList = isBlackList;
			this.characters = characters;
		}

		public boolean isSingleLine() {
			return this.singleLine;
		}

		public long getMinLength() {
			return this.minLength;
		}

		public long getMaxLength() {
			return this.maxLength;
		}

		public boolean isBlackList() {
			return this.blackList;
		}

		public String getCharacters() {
			return this.characters;
		}
	}

	@Override
	protected void checkValue(final String value, final IRepositoryDataTypeParameters parameters) throws EXValueInvalid {
		final StringParameters stringParameters = (StringParameters) parameters;
		if (value.length() < stringParameters.getMinLength() || value.length() > stringParameters.getMaxLength()) {
			throw new EXValueInvalid("length out of range: " + value.length());
		}
		if (stringParameters.isSingleLine() && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)) {
			throw new EXValueInvalid("line break in a single line string");
		}
		for (int i = 0; i < value.length(); i++) {
			final boolean listed = stringParameters.getCharacters().indexOf(value.charAt(i)) >= 0;
			if (listed == stringParameters.isBlackList()) {
				throw new EXValueInvalid("character not allowed: " + value.charAt(i));
			}
		}
	}

	@Override
	protected String convertValueToString(final String value) {
		return value;
	}

	@Override
	protected String convertStringToValue(final String string) {
		return string;
	}
}
