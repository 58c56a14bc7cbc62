/*
 * Defines the singleton data type whose value is a file ID from the repository's file archive. IDs
 * are compared, stored and read back by their canonical string. convertValueToString writes that
 * string, convertStringToValue trims the text and builds an ID from it with createFileID, and
 * isEqualValue treats two IDs as equal when their canonical strings match. Parameters list the
 * allowed file name postfixes, with null allowing all; no method here reads that list.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

/**
 * A file of the repository's file archive, given by its ID.
 */
public final class RDTFile extends AbstractRepositoryDataType<IRepositoryFileID> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("file"));

	private static final RDTFile INSTANCE = new RDTFile();

	public static RDTFile getInstance() {
		return INSTANCE;
	}

	private RDTFile() {
		super(DATA_TYPE_ID);
	}

	/**
	 * The file name postfixes allowed; null allows every postfix.
	 */
	public static class Parameters extends SetParameters {

		public static final Parameters PARAMETERS__IS_SET_POTENTIALLY__ALLOW_ALL_FILENAME_POSTFIXES = new Parameters(false, null);
		/**
		 * Lower-case image postfixes; setAlways is false in both presets.
		 */
		public static final Parameters PARAMETERS__IS_SET_POTENTIALLY__ALLOW_IMAGE_FILENAME_POSTFIXES = new Parameters(false, new String[] {"png", "gif", "jpg", "jpeg", "bmp"});

		private final String[] allowedFilenamePostfixes;

		public Parameters(final boolean setAlways, final String[] allowedFilenamePostfixes) {
			super(setAlways);
			this.allowedFilenamePostfixes = allowedFilenamePostfixes;
		}

		public String[] getAllowedFilenamePostfixes() {
			return this.allowedFilenamePostfixes;
		}
	}

	/**
	 * Public typed access to the base class's dataToValue for callers that hold repository data.
	 */
	public IRepositoryFileID dataToFileID(final IRepositoryData data) {
		return dataToValue(data);
	}

	@Override
	protected boolean isEqualValue(final IRepositoryFileID value1, final IRepositoryFileID value2) {
		// Comparing strings rather than calling equals makes IDs from different IRepositoryFileID
		// implementations equal when their canonical strings match.
		return value1.toCanonicalString().equals(value2.toCanonicalString());
	}

	@Override
	protected String convertValueToString(final IRepositoryFileID value) {
		return value.toCanonicalString();
	}

	@Override
	protected IRepositoryFileID convertStringToValue(final String string) {
		// Because the text is trimmed first, a blank string such as "  " reaches createFileID
		// empty and is rejected.
		return createFileID(string.trim());
	}

	/**
	 * The file ID with the canonical string, as read back from stored data.
	 */
	public static IRepositoryFileID createFileID(final String canonicalString) {
		// An empty canonical string is refused with IllegalArgumentException; a null one throws
		// NullPointerException from length().
		if (canonicalString.length() == 0) {
			throw new IllegalArgumentException("no file ID");
		}
		return new IRepositoryFileID() {
			@Override
			public String toCanonicalString() {
				return canonicalString;
			}

			@Override
			public int hashCode() {
				// hashCode and equals both rest on the canonical string alone. The IDs therefore
				// work as keys in hash-based collections and match any IRepositoryFileID with the
				// same string.
				return canonicalString.hashCode();
			}

			@Override
			public boolean equals(final Object obj) {
				return obj instanceof IRepositoryFileID && ((IRepositoryFileID) obj).toCanonicalString().equals(canonicalString);
			}

			@Override
			public String toString() {
				return canonicalString;
			}
		};
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
