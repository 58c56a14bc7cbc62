/*
 * Defines the repository data type for java.net.URL values as one shared instance, which the
 * nested Registration subclass hands over. A value is stored as its external form. It is read back
 * by trimming the string and parsing it. A string that does not parse becomes an
 * IllegalArgumentException holding the string, with the parse error as its cause.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A URL.
 */
public final class RDTURL extends AbstractRepositoryDataType<URL> {

	/**
	 * Must be declared before INSTANCE: static fields initialize in textual order, so the
	 * constructor would otherwise pass null to the superclass.
	 */
	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("url"));

	private static final RDTURL INSTANCE = new RDTURL();

	public static RDTURL getInstance() {
		return INSTANCE;
	}

	private RDTURL() {
		super(DATA_TYPE_ID);
	}

	@Override
	protected boolean isEqualValue(final URL value1, final URL value2) {
		// URL.equals resolves host names; the external forms are compared instead
		return value1.toExternalForm().equals(value2.toExternalForm());
	}


	public static class Parameters extends SetParameters {

		/**
		 * Passes false as setAlways.
		 */
		public static final Parameters PARAMETERS__IS_SET_POTENTIALLY = new Parameters(false);

		public Parameters(final boolean setAlways) {
			super(setAlways);
		}
	}

	@Override
	protected String convertValueToString(final URL value) {
		return value.toExternalForm();
	}

	@Override
	protected URL convertStringToValue(final String string) {
		try {
			// Leading and trailing whitespace is dropped before parsing, so a padded stored value
			// still parses, while a string without a known protocol throws.
			return new URL(string.trim());
		} catch (final MalformedURLException e) {
			throw new IllegalArgumentException(string, e);
		}
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			// Registers the same object that getInstance() returns.
			super(INSTANCE);
		}
	}
}
