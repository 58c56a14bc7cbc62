package com.velrevia.repository.lib.high.registration.data;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IElementaryDataFactory;
import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;
import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet.MessageLevel;
import com.velrevia.repository.interFace.exceptions.MessageSet;
import com.velrevia.repository.interFace.importexport.imporT.InterpretationMessageCollector;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataEqualComparator;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeRegistration;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.DataValidationException;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

import java.util.ArrayList;
import java.util.List;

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

	/**
	 * A value that is set, as codecs write it.
	 */
	protected abstract String convertValueToString(T value);

	/**
	 * @throws RuntimeException (e.g. IllegalArgumentException) if the string is no value of the
	 *             type
	 */
	protected abstract T convertStringToValue(String string);

	/**
	 * The value of the data as plain text (as codecs write it); the empty string for a value
	 * that is not set.
	 */
	public String convertDataToText(final IRepositoryData data) {
		final T value = data == null ? null : dataToValue(data);
		return value == null ? "" : convertValueToString(value); //$NON-NLS-1$
	}

	/**
	 * Data of this type with the value the text gives; the empty text gives a value that is not
	 * set.
	 *
	 * @throws IllegalArgumentException if the text is no value of the type
	 */
	public IRepositoryData convertTextToData(final String text) {
		if (text == null || text.length() == 0) {
			return createData(null);
		}
		try {
			return createData(convertStringToValue(text));
		} catch (final IllegalArgumentException e) {
			throw e;
		} catch (final RuntimeException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	@Override
	public IDataType getDataTypeOfRepositoryData(final IRepositoryDataTypeParameters parameters, final boolean withPortableLoading) {
		return new DataTypeOfRepositoryData(parameters, withPortableLoading);
	}

	/**
	 * The codec data type of the values of this type: their data is the IRepositoryData itself.
	 */
	private final class DataTypeOfRepositoryData extends AbstractElementaryDataType<T> {

		private final IRepositoryDataTypeParameters parameters;
		private final boolean withPortableLoading;

		DataTypeOfRepositoryData(final IRepositoryDataTypeParameters parameters, final boolean withPortableLoading) {
			this.parameters = parameters;
			this.withPortableLoading = withPortableLoading;
		}

		@Override
		protected T convertDataToTypedData(final Object data) {
			return data == null ? null : dataToValue((IRepositoryData) data);
		}

		@Override
		protected Object convertTypedDataToData(final T typedData) throws EXDataCreationFailed {
			if (typedData != null && this.parameters != null) {
				try {
					checkValue(typedData, this.parameters);
				} catch (final EXValueInvalid e) {
					return notReadable(String.valueOf(typedData), e);
				}
			}
			return createData(typedData);
		}

		@Override
		protected String convertTypedDataToString(final T typedData) {
			return convertValueToString(typedData);
		}

		@Override
		protected T convertStringToTypedData(final String string) {
			return convertStringToValue(string);
		}

		@Override
		public IElementaryDataFactory createDataFactory() {
			final IElementaryDataFactory dataFactory = super.createDataFactory();
			return new IElementaryDataFactory() {
				private String characters;

				@Override
				public void setCharacters(final String characters) {
					this.characters = characters;
					dataFactory.setCharacters(characters);
				}

				@Override
				public Object createDataElement() throws EXDataCreationFailed {
					try {
						return dataFactory.createDataElement();
					} catch (final EXDataCreationFailed e) {
						return notReadable(this.characters, e);
					}
				}
			};
		}

		private Object notReadable(final String value, final Exception cause) throws EXDataCreationFailed {
			if (!this.withPortableLoading) {
				throw cause instanceof EXDataCreationFailed ? (EXDataCreationFailed) cause : new EXDataCreationFailed(cause);
			}
			InterpretationMessageCollector.addInterpretationMessage(new MessageSet.Message(MessageLevel.WARNING, null, "RepositoryData.ValueNotReadable", value, //$NON-NLS-1$
					getRepositoryDataTypeID().toCanonicalString()));
			return createData(null);
		}
	}

	/**
	 * Joins the parts into one string; null parts are kept. splitParts takes it apart again.
	 */
	protected static String joinParts(final String... parts) {
		final StringBuilder result = new StringBuilder();
		for (final String part : parts) {
			if (result.length() > 0) {
				result.append(',');
			}
			if (part == null) {
				result.append('-');
			} else {
				result.append('+');
				for (int i = 0; i < part.length(); i++) {
					final char c = part.charAt(i);
					if (c == ',' || c == '\\') {
						result.append('\\');
					}
					result.append(c);
				}
			}
		}
		return result.toString();
	}

	/**
	 * @throws IllegalArgumentException if the string was not made by joinParts
	 */
	protected static List<String> splitParts(final String string) {
		final List<String> parts = new ArrayList<String>();
		if (string.length() == 0) {
			return parts;
		}
		int i = 0;
		while (true) {
			final char marker = string.charAt(i++);
			if (marker == '-') {
				parts.add(null);
			} else if (marker == '+') {
				final StringBuilder part = new StringBuilder();
				while (i < string.length() && string.charAt(i) != ',') {
					if (string.charAt(i) == '\\') {
						if (++i == string.length()) {
							throw new IllegalArgumentException(string);
						}
					}
					part.append(string.charAt(i++));
				}
				parts.add(part.toString());
			} else {
				throw new IllegalArgumentException(string);
			}
			if (i == string.length()) {
				return parts;
			}
			if (string.charAt(i++) != ',' || i == string.length()) {
				throw new IllegalArgumentException(string);
			}
		}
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
