/*
 * Defines the singleton data type whose value is a PrefixIDFormat made of a construction mode, a
 * prefix string and a number of digits. convertValueToString joins the three with joinParts, and
 * convertStringToValue splits them back, requiring exactly three parts. The parameters name a
 * child object type and a default prefix; no method here reads them.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.prefixidformat.PrefixIDFormat;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

import java.util.List;

/**
 * The format of the IDs of the children of an object.
 */
public final class RDTPrefixIDFormat extends AbstractRepositoryDataType<PrefixIDFormat> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("prefixidformat"));

	private static final RDTPrefixIDFormat INSTANCE = new RDTPrefixIDFormat();

	public static RDTPrefixIDFormat getInstance() {
		return INSTANCE;
	}

	private RDTPrefixIDFormat() {
		super(DATA_TYPE_ID);
	}

	/**
	 * Names the child object type whose IDs are formed and the prefix it uses by default.
	 */
	public static class PrefixIDFormatParameters extends SetParameters {

		private final IRepositoryObjectTypeID childObjectTypeID;
		private final String defaultPrefix;

		public PrefixIDFormatParameters(final boolean setAlways, final IRepositoryObjectTypeID childObjectTypeID, final String defaultPrefix) {
			super(setAlways);
			this.childObjectTypeID = childObjectTypeID;
			this.defaultPrefix = defaultPrefix;
		}

		public IRepositoryObjectTypeID getChildObjectTypeID() {
			return this.childObjectTypeID;
		}

		public String getDefaultPrefix() {
			return this.defaultPrefix;
		}
	}

	@Override
	protected String convertValueToString(final PrefixIDFormat value) {
		// The order matters: mode first, prefix second, digit count third, the same order the
		// parser reads them. A format with mode 1, prefix "A" and 4 digits is joined from the
		// parts "1", "A" and "4".
		return joinParts(Integer.toString(value.getConstructionMode()), value.getPrefixString(), Integer.toString(value.getNumberOfDigits()));
	}

	@Override
	protected PrefixIDFormat convertStringToValue(final String string) {
		final List<String> parts = splitParts(string);
		// Any other number of parts is rejected with IllegalArgumentException holding the input.
		if (parts.size() != 3) {
			throw new IllegalArgumentException(string);
		}
		// The first and third parts must be decimal ints, or Integer.parseInt throws
		// NumberFormatException. Unlike in the numeric types, the parts are not trimmed here.
		return new PrefixIDFormat(Integer.parseInt(parts.get(0)), parts.get(1), Integer.parseInt(parts.get(2)));
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
