package de.welreren.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Stores passwords as one-way SHA-256 hashes, marked by a prefix so that encoded and plain
 * values can be told apart.
 */
public final class PasswordEncoder2 {

	private static final String PREFIX = "{SHA-256}";

	private PasswordEncoder2() {
	}

	public static String encodePassword(String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
			return PREFIX + Base64.getEncoder().encodeToString(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isEncoded(String password) {
		return password != null && password.startsWith(PREFIX);
	}

	/**
	 * Whether the given password, plain or encoded, matches the stored one, encoded or plain.
	 */
	public static boolean passwordsMatch(String givenPassword, String storedPassword) {
		if (givenPassword == null || storedPassword == null) {
			return false;
		}
		String given = isEncoded(givenPassword) ? givenPassword : encodePassword(givenPassword);
		String stored = isEncoded(storedPassword) ? storedPassword : encodePassword(storedPassword);
		return MessageDigest.isEqual(given.getBytes(StandardCharsets.UTF_8), stored.getBytes(StandardCharsets.UTF_8));
	}
}
