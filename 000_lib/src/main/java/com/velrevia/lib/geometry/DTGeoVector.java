/*
 * Describes GeoVector as structured data with two double properties, dx and dy. Reading goes
 * through getProperty, which maps each role to the vector's x or y. Writing goes through a fresh
 * DataFactory for each element, which collects both values and builds the vector in
 * createDataElement. One shared instance is created on first use.
 */
package com.velrevia.lib.geometry;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTFloat64BitIEEE745;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.IList_;

/**
 * Structured data type for a GeoVector, with its two components as mandatory properties.
 */
public class DTGeoVector extends AbstractStructuredDataType {

	private static final IKey ROLE_DX = Key.getCanonicalKeyInstance("dx"); //$NON-NLS-1$
	private static final IKey ROLE_DY = Key.getCanonicalKeyInstance("dy"); //$NON-NLS-1$

	private static DTGeoVector instance = null;


	/**
	 * Synchronized so that concurrent first calls cannot create two instances; every later call
	 * returns the same one.
	 */
	public static synchronized DTGeoVector getInstance() {
		if (instance == null) {
			instance = new DTGeoVector();
		}
		return instance;
	}

	private DTGeoVector() {
		// Both roles use the 64-bit float type and are registered as mandatory and not null.
		addPropertyType(ROLE_DX, DTFloat64BitIEEE745.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		addPropertyType(ROLE_DY, DTFloat64BitIEEE745.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
	}

	@Override
	public boolean isNull(Object data) {
		return data == null;
	}

	@Override
	public Object createNullDataElement() throws EXDataCreationFailed {
		return null;
	}

	public boolean isSet(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	public Object getProperty(Object data, IKey role) {
		// The cast throws ClassCastException for data that is not a GeoVector. Role dx yields x
		// and role dy yields y, boxed as Double; any other role throws.
		GeoVector vector = (GeoVector) data;
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_DX)) {
			return Double.valueOf(vector.x);
		}
		else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_DY)) {
			return Double.valueOf(vector.y);
		}
		throw new IllegalArgumentException();
	}

	public IList_<Object> getChildren(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new DataFactory();
	}


	private class DataFactory extends AbstractStructuredDataType.AbstractStructuredDataFactory {

		/**
		 * Both fields start at 0, so a component that is never added stays 0 in the created
		 * vector.
		 */
		private double dx;
		private double dy;

		@Override
		public void setFlag(IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public void addPropertyOrChild(IKey role, Object propertyOrChild) {
			// A null value counts as 0: adding null for dx gives a vector with x equal to 0. A
			// value that is not a Double throws ClassCastException before the role is checked.
			double value = propertyOrChild == null ? 0 : ((Double) propertyOrChild).doubleValue();
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_DX)) {
				this.dx = value;
			}
			else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_DY)) {
				this.dy = value;
			}
			else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			return new GeoVector(this.dx, this.dy);
		}

		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(IKey role, EXDataLoadingException exception) {
			return false;
		}
	}
}
