package com.velrevia.repository.lib.high.registration.data;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataEqualComparator;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeRegistration;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.DataValidationException;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

/**
 * Base of the repository data types whose values are Java objects of type T; a null value means
 * "not set". Each type is a singleton, so two values are of the same type when their types are
 * identical.
 */
public abstract class AbstractRepositoryDataType<T> implements IRepositoryDataType {

	/**
	 * A value is not set although its parameters demand one.
	 */
	public static class EXValueNotSet extends DataValidationException {

		private static final long serialVersionUID = 1L;

		public EXValueNotSet(final String message) {
			super(message);
		}
	}

	/**
	 * The value holder of all repository data types.
	 */
	private static final class RepositoryData implements IRepositoryData {

		private final AbstractRepositoryDataType<?> dataType;
		private Object value;

		RepositoryData(final AbstractRepositoryDataType<?> dataType, final Object value) {
			this.dataType = dataType;
			this.value = value;
		}

		@Override
		public IRepositoryDataType getDataType() {
			return this.dataType;
		}

		@Override
		public int hashCode() {
			return this.value == null ? 0 : this.value.hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			return obj instanceof RepositoryData && ((RepositoryData) obj).dataType == this.dataType && this.dataType.getEqualComparator().isEqual(this, (RepositoryData) obj);
		}

		@Override
		public String toString() {
			return String.valueOf(this.value);
		}
	}

	private final IRepositoryDataTypeID dataTypeID;

	private final IRepositoryDataEqualComparator equalComparator = new IRepositoryDataEqualComparator() {
		@Override
		public boolean isEqual(final IRepositoryData data1, final IRepositoryData data2) {
			final T value1 = dataToValue(data1);
			final T value2 = dataToValue(data2);
			return value1 == null ? value2 == null : value2 != null && isEqualValue(value1, value2);
		}
	};

	protected AbstractRepositoryDataType(final IRepositoryDataTypeID dataTypeID) {
		Assert.checkArgumentBeeingNotNull(dataTypeID);
		this.dataTypeID = dataTypeID;
	}

	@Override
	public IRepositoryDataTypeID getRepositoryDataTypeID() {
		return this.dataTypeID;
	}

	@Override
	public IRepositoryDataEqualComparator getEqualComparator() {
		return this.equalComparator;
	}

	public IRepositoryData createData(final T value) {
		return new RepositoryData(this, value);
	}

	@SuppressWarnings("unchecked")
	public T dataToValue(final IRepositoryData data) {
		Assert.checkArgumentBeeingNotNull(data);
		Assert.checkArgument(data.getDataType() == this);
		return (T) ((RepositoryData) data).value;
	}

	@Override
	public void checkData(final IRepositoryData data, final IRepositoryDataTypeParameters parameters) throws DataValidationException {
		final T value = dataToValue(data);
		if (value == null) {
			if (parameters.isSetAlways()) {
				throw new EXValueNotSet(this.dataTypeID.toCanonicalString());
			}
		} else {
			checkValue(value, parameters);
		}
	}

	@Override
	public void snapAndCheckData(final IRepositoryData data, final IRepositoryDataTypeParameters parameters) throws EXValueNotSet, EXValueInvalid {
		final T value = dataToValue(data);
		if (value == null) {
			if (parameters.isSetAlways()) {
				throw new EXValueNotSet(this.dataTypeID.toCanonicalString());
			}
		} else {
			final T snappedValue = snapValue(value, parameters);
			checkValue(snappedValue, parameters);
			((RepositoryData) data).value = snappedValue;
		}
	}

	/**
	 * Normalises a value that is set; the default keeps it.
	 */
	protected T snapValue(final T value, final IRepositoryDataTypeParameters parameters) {
		return value;
	}

	/**
	 * Checks a value that is set; the default accepts every value.
	 */
	protected void checkValue(final T value, final IRepositoryDataTypeParameters parameters) throws EXValueInvalid {
		// every value is allowed
	}

	protected boolean isEqualValue(final T value1, final T value2) {
		return value1.equals(value2);
	}

	@Override
	public String toString() {
		return this.dataTypeID.toCanonicalString();
	}

	/**
	 * Parameters that only say whether a value must be set.
	 */
	public static class SetParameters implements IRepositoryDataTypeParameters {

		private final boolean setAlways;

		public SetParameters(final boolean setAlways) {
			this.setAlways = setAlways;
		}

		@Override
		public boolean isSetAlways() {
			return this.setAlways;
		}
	}

	/**
	 * Registers a singleton data type.
	 */
	protected static class Registration implements IRepositoryDataTypeRegistration {

		private final IRepositoryDataType dataType;

		protected Registration(final IRepositoryDataType dataType) {
			this.dataType = dataType;
		}

		@Override
		public IRepositoryDataType getDataType() {
			return this.dataType;
		}
	}
}
