/*
 * Compares and hashes string-typed repository data by its value after a pluggable normalisation,
 * so ID or name values can be matched loosely or exactly. Three normalizers and three ready-made
 * comparators built on them are provided.
 */
package com.velrevia.repository.clientadapter.lib;

import com.velrevia.lib.java.collections.IComparator_;
import com.velrevia.lib.java.math.Sgn;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.AbstractRepositoryStringDataType;

public class IDOrNamePropertyComparator implements IComparator_<IRepositoryData> {
	
	
	/**
	 * Identity normalisation: values compare exactly as stored.
	 */
	public static final IIDOrNameNormalizer DUMMY_NORMALIZER = new IIDOrNameNormalizer() {
		public String normalizeIDOrNameValue(String idOrNameValue) {
			return idOrNameValue;
		}
	};
	
	/**
	 * Lower-cases with the default locale, so "Foo" and "foo" match but " foo" and "foo" do not.
	 */
	public static final IIDOrNameNormalizer LOWER_CASE_NORMALIZER = new IIDOrNameNormalizer() {
		public String normalizeIDOrNameValue(String idOrNameValue) {
			return idOrNameValue.toLowerCase();
		}
	};
	
	/**
	 * Trims before lower-casing, so " Foo " and "foo" both become "foo" and compare equal.
	 */
	public static final IIDOrNameNormalizer LOWER_CASE_TRIM_NORMALIZER = new IIDOrNameNormalizer() {
		public String normalizeIDOrNameValue(String idOrNameValue) {
			final String trimmedValue = idOrNameValue.trim(); 
			return trimmedValue.toLowerCase();
		}
	};
	
	public static final IDOrNamePropertyComparator COMPARATOR_LOWER_CASE_NORMALIZATION = new IDOrNamePropertyComparator(LOWER_CASE_NORMALIZER);
	
	public static final IDOrNamePropertyComparator COMPARATOR_LOWER_CASE_TRIM_NORMALIZATION = new IDOrNamePropertyComparator(LOWER_CASE_TRIM_NORMALIZER);

	public static final IDOrNamePropertyComparator COMPARATOR_WIHOUT_NORMALIZATION = new IDOrNamePropertyComparator(DUMMY_NORMALIZER);
	
	
	
	private final IIDOrNameNormalizer idOrNameNormalizer;
	
	public IDOrNamePropertyComparator(final IIDOrNameNormalizer idOrNameNormalizer) {
		this.idOrNameNormalizer = idOrNameNormalizer;
	}
	
	/**
	 * Both values pass through the same normalizer before Sgn.sgn compares them. With the trim
	 * normalizer, "A " against "a" compares two equal strings "a".
	 */
	public int sgn(IRepositoryData object1, IRepositoryData object2) {
		final String normalizedValue1 = idOrNameNormalizer.normalizeIDOrNameValue(convertRepositoryData(object1));
		final String normalizedValue2 = idOrNameNormalizer.normalizeIDOrNameValue(convertRepositoryData(object2));
		return Sgn.sgn(normalizedValue1, normalizedValue2);
	}

	/**
	 * Hashes the normalized string, so values that normalize to the same text get the same hash as
	 * the sgn comparison sees them.
	 */
	public int getHashCode(IRepositoryData object) {
		final String normalizedValue = idOrNameNormalizer.normalizeIDOrNameValue(convertRepositoryData(object));
		return normalizedValue.hashCode();
	}
	
	/**
	 * Only data whose type is an AbstractRepositoryStringDataType yields a value. For any other
	 * type the assert fires when assertions are enabled, and otherwise null is returned to the
	 * normalizer.
	 */
	private String convertRepositoryData(final IRepositoryData object) {
		String stringValue = null;
		
		final IRepositoryDataType dataType = object.getDataType();
		if(dataType instanceof AbstractRepositoryStringDataType) {
			final AbstractRepositoryStringDataType stringDataType = (AbstractRepositoryStringDataType)dataType; 
			stringValue = stringDataType.dataToValue(object);
		} else {
			assert(false);
		}
		
		return stringValue;
	}

	public interface IIDOrNameNormalizer {
		public String normalizeIDOrNameValue(String idOrNameValue);
	}
	
	
	
	
	
}
