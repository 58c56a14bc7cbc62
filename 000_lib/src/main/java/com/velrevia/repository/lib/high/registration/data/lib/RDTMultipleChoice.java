/*
 * Defines the singleton data type whose value is a set of strings, each of which must come from
 * the enumeration given by the parameters. checkValue tests the elements one by one with the base
 * class's checkIsValue, so an empty set passes with no check. Sets are stored by joining their
 * elements with joinParts and read back by splitParts into a LinkedHashSet.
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

import java.util.Set;
import java.util.LinkedHashSet;

/**
 * A set of values of an enumeration; the empty set chooses none.
 */
public final class RDTMultipleChoice extends AbstractRepositoryDataTypeEnumeration<Set<String>> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("multiplechoice"));

	private static final RDTMultipleChoice INSTANCE = new RDTMultipleChoice();

	public static RDTMultipleChoice getInstance() {
		return INSTANCE;
	}

	private RDTMultipleChoice() {
		super(DATA_TYPE_ID);
	}

	public static class MultipleChoiceParameters extends EnumerationParameters {

		/**
		 * The default preset requires a value; the given pairs form the enumeration.
		 */
		public static MultipleChoiceParameters DEFAULTS(final IList_<Tuple<String, String>> valueUserIDPairs) {
			return new MultipleChoiceParameters(true, valueUserIDPairs);
		}

		public MultipleChoiceParameters(final boolean setAlways, final IList_<Tuple<String, String>> valueUserIDPairs) {
			super(setAlways, valueUserIDPairs);
		}
	}

	@Override
	protected void checkValue(final Set<String> value, final IRepositoryDataTypeParameters parameters) throws EXValueInvalid {
		// Stops at the first element that fails checkIsValue. The cast needs
		// EnumerationParameters.
		for (final String element : value) {
			checkIsValue(element, (EnumerationParameters) parameters);
		}
	}

	@Override
	protected String convertValueToString(final Set<String> value) {
		// Elements are joined in the set's iteration order. For a set built by the parser below,
		// that is the order in which the parts were read.
		return joinParts(value.toArray(new String[value.size()]));
	}

	@Override
	protected Set<String> convertStringToValue(final String string) {
		// A LinkedHashSet keeps the parts in their stored order and drops repeats, so the parts a,
		// b, a give the set {a, b}.
		final Set<String> value = new LinkedHashSet<String>();
		for (final String part : splitParts(string)) {
			// A null part from splitParts aborts the parse with IllegalArgumentException carrying
			// the whole input string.
			if (part == null) {
				throw new IllegalArgumentException(string);
			}
			value.add(part);
		}
		return value;
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
