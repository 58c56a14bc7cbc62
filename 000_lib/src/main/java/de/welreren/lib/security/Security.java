package de.welreren.lib.security;

import java.io.File;
import java.io.IOException;

/**
 * Verifies the signatures of signed files, such as module specifications. The key that such
 * signatures are checked against is not available here, so no signature is taken as valid: the
 * check stays in force and refuses.
 */
public final class Security {

	/**
	 * Thrown for a signature of an older form.
	 */
	public static class EXOldSignature extends Exception {

		private static final long serialVersionUID = 1L;

		public EXOldSignature(String message) {
			super(message);
		}
	}

	private Security() {
	}

	/**
	 * Whether the signature file holds a valid signature of the file; false, since no trusted
	 * key is at hand.
	 */
	public static boolean verifySignature(File file, File signatureFile) throws IOException, EXOldSignature {
		if (!file.canRead()) {
			throw new IOException("Cannot read " + file.getAbsolutePath());
		}
		if (!signatureFile.canRead()) {
			throw new IOException("Cannot read " + signatureFile.getAbsolutePath());
		}
		return false;
	}
}
