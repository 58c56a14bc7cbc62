/*
 * Identifies a file by a key string built from one or more components and pairs it with a naming
 * convention for its version files. Two keys are equal exactly when their key strings match; the
 * convention plays no part in equals or hashCode. The nested convention turns a number into a file
 * name under a root directory, optionally inside a subdirectory. It also tests whether an existing
 * file fits its prefix, extension and directory.
 */
package com.velrevia.cockpit.cockpitlib.client.files.atomic;

import java.io.File;

public class FileKey {
	public static class FileNameConvention {
		private final String subdirectoryName;
		private final String filePrefix;
		private final String fileExtension;

		public FileNameConvention(String filePrefix, String fileExtension) {
			this(filePrefix, fileExtension, null, false);
		}

		public FileNameConvention(String filePrefix, String fileExtension, String subdirectoryName) {
			this(filePrefix, fileExtension, subdirectoryName, true);
		}

		/**
		 * Asserts that the public constructor used matches whether a subdirectory is given, and
		 * that the prefix is not "idx" in any letter case.
		 */
		private FileNameConvention(String filePrefix, String fileExtension, String subdirectoryName, boolean doCheckSubdirectoryName) {
			super();
			assert doCheckSubdirectoryName == (subdirectoryName != null);
			assert !filePrefix.equalsIgnoreCase("idx");

			this.subdirectoryName = subdirectoryName;
			this.fileExtension = fileExtension;
			this.filePrefix = filePrefix;
		}

		/**
		 * Hashes only the prefix, which stays consistent with equals because equal conventions
		 * always share a prefix.
		 */
		@Override
		public int hashCode() {
			return this.filePrefix.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof FileNameConvention //
					&& (this.subdirectoryName == ((FileNameConvention) obj).subdirectoryName || this.subdirectoryName != null && this.subdirectoryName.equals(((FileNameConvention) obj).subdirectoryName)) //
					&& this.filePrefix.equals(((FileNameConvention) obj).filePrefix) //
					&& this.fileExtension.equals(((FileNameConvention) obj).fileExtension) //
			) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Builds the name as prefix, then v in lowercase hex, then extension. For example, prefix
		 * "mod", v 255 and extension ".xml" give "modff.xml", placed in the subdirectory when one
		 * is set.
		 */
		public ModificationFile getFileProposal(File modFileRootDirectory, long v) {
			if (this.subdirectoryName == null) {
				return new ModificationFile(modFileRootDirectory, this.filePrefix + Long.toHexString(v) + this.fileExtension);
			} else {
				return new ModificationFile(new File(modFileRootDirectory, this.subdirectoryName), this.filePrefix + Long.toHexString(v) + this.fileExtension);
			}
		}

		/**
		 * Checks only that the name starts with the prefix and ends with the extension, not what
		 * lies between them. With a subdirectory, the file's parent must also equal the root
		 * joined with that subdirectory.
		 */
		public boolean isCompliantFile(File modFileRootDirectory, ModificationFile modificationFile) {
			String fileName = modificationFile.getName();
			boolean isCompliantFileName = fileName.startsWith(this.filePrefix) && fileName.endsWith(this.fileExtension);

			if (isCompliantFileName && this.subdirectoryName != null) {
				isCompliantFileName = new File(modFileRootDirectory, this.subdirectoryName).equals(modificationFile.getParentFile());
			}

			return isCompliantFileName;
		}
	}

	private final String fileKeyID;
	private final FileNameConvention fileNameConvention;

	public FileKey(String fileKeyIDComponent1, FileNameConvention fileNameConvention) {
		assert fileKeyIDComponent1 != null;
		assert fileNameConvention != null;

		this.fileKeyID = FileKey.computeFileKeyIDString(new String[] { fileKeyIDComponent1 });

		this.fileNameConvention = fileNameConvention;
	}

	public FileKey(String[] fileKeyIDComponents, FileNameConvention fileNameConvention) {
		assert fileKeyIDComponents != null;
		assert fileNameConvention != null;

		this.fileKeyID = FileKey.computeFileKeyIDString(fileKeyIDComponents);

		this.fileNameConvention = fileNameConvention;
	}

	@Override
	public int hashCode() {
		return this.fileKeyID.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		assert !(obj instanceof String); // if this assertion fails some Collections method treats FileKey like a String => don't use a Vector / List

		if (obj instanceof FileKey && this.fileKeyID.equals(((FileKey) obj).fileKeyID)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return this.getClass().getName() + ": " + this.fileKeyID;
	}

	public String getFileKeyID() {
		return this.fileKeyID;
	}

	public FileNameConvention getFileNameConvention() {
		return this.fileNameConvention;
	}

	/**
	 * Wraps each component in brackets and joins them with commas, so the components "a" and "b"
	 * give "[a],[b]".
	 */
	private static String computeFileKeyIDString(String[] fileKeyIDComponents) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < fileKeyIDComponents.length; i++) {
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append('[');
			buffer.append(fileKeyIDComponents[i]);
			buffer.append(']');
		}
		return buffer.toString();
	}
}
