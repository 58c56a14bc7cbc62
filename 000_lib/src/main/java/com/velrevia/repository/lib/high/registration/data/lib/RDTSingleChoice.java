/*
 * Defines the singleton data type whose value is one string from the enumeration given by the
 * parameters. checkValue defers to the base class's checkIsValue. The value is stored as itself,
 * so conversion in both directions returns its argument. The two presets differ only in setAlways.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

/**
 * One of the values of an enumeration, or none.
 */
public final class RDTSingleChoice extends AbstractRepositoryDataTypeEnumeration<String> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("singlechoice"));

	private static final RDTSingleChoice INSTANCE = new RDTSingleChoice();

	public static RDTSingleChoice getInstance() {
		return INSTANCE;
	}

	private RDTSingleChoice() {
		super(DATA_TYPE_ID);
	}

	public static class SingleChoiceParameters extends EnumerationParameters {

		/**
		 * Requires a value; the given pairs form the enumeration.
		 */
		public static SingleChoiceParameters PARAMETERS__IS_SET_ALWAYS__FULL_RANGE(final IList_<Tuple<String, String>> valueUserIDPairs) {
			return new SingleChoiceParameters(true, valueUserIDPairs);
		}

		/**
		 * Same enumeration, but the value may be left unset.
		 */
		public static SingleChoiceParameters PARAMETERS__IS_SET_POTENTIALLY__FULL_RANGE(final IList_<Tuple<String, String>> valueUserIDPairs) {
			return new SingleChoiceParameters(false, valueUserIDPairs);
		}

		public SingleChoiceParameters(final boolean setAlways, final IList_<Tuple<String, String>> valueUserIDPairs) {
			super(setAlways, valueUserIDPairs);
		}
	}

	@Override
	protected void checkValue(final String value, final IRepositoryDataTypeParameters parameters) throws EXValueInvalid {
		// The cast requires EnumerationParameters; whether the value belongs to the enumeration is
		// decided entirely by checkIsValue.
		checkIsValue(value, (EnumerationParameters) parameters);
	}

	@Override
	protected String convertValueToString(final String value) {
		return value;
	}

	@Override
	protected String convertStringToValue(final String string) {
		// Unlike in the numeric types, the stored text is not trimmed, so surrounding spaces stay
		// part of the value.
		return string;
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
