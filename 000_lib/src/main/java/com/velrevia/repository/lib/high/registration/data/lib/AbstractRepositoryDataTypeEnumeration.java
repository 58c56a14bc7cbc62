/*
 * Provides a base for data types whose values must be one of an enumeration's IDs.
 * EnumerationParameters keeps the (ID, user ID) pairs and builds the list of IDs once, in its
 * constructor. checkIsValue is a protected helper that walks that list to reject a value that is
 * not an ID.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

/**
 * Base of the data types whose values are taken from an enumeration. Each value of the
 * enumeration is an ID paired with the ID the user sees.
 */
public abstract class AbstractRepositoryDataTypeEnumeration<T> extends AbstractRepositoryDataType<T> {

	protected AbstractRepositoryDataTypeEnumeration(final IRepositoryDataTypeID dataTypeID) {
		super(dataTypeID);
	}

	public static class EnumerationParameters extends SetParameters {

		private final IList_<Tuple<String, String>> valueUserIDPairs;
		private final IList_<String> values;

		public EnumerationParameters(final boolean setAlways, final IList_<Tuple<String, String>> valueUserIDPairs) {
			super(setAlways);
			Assert.checkArgumentBeeingNotNull(valueUserIDPairs);
			this.valueUserIDPairs = valueUserIDPairs;
			// The IDs are copied out here once, so getValues never rebuilds them; the list keeps
			// the order of the pairs, duplicates included.
			final IListRW_<String> valuesRW = new ArrayList_<String>(valueUserIDPairs.size());
			for (final Tuple<String, String> valueUserIDPair : valueUserIDPairs) {
				valuesRW.add(valueUserIDPair.getT1());
			}
			this.values = valuesRW;
		}

		/**
		 * The values in the order of the enumeration.
		 */
		public IList_<String> getValues() {
			return this.values;
		}

		public IList_<Tuple<String, String>> getValueUserIDPairs() {
			return this.valueUserIDPairs;
		}
	}

	/**
	 * Matches by ID (T1), never by user ID, with equals: pairs ("a","Apple"),("b","Bee") accept
	 * "b" but reject "Bee"; a null value or an empty enumeration always throws.
	 */
	protected static void checkIsValue(final String value, final EnumerationParameters parameters) throws EXValueInvalid {
		for (final String allowedValue : parameters.getValues()) {
			if (allowedValue.equals(value)) {
				return;
			}
		}
		throw new EXValueInvalid("not a value of the enumeration: " + value);
	}
}
