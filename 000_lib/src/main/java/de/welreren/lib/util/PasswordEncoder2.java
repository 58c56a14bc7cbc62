package de.welreren.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Encodes passwords as the client sends them and the user realm stores them: Base64 of the
 * password's UTF-8 bytes, marked by a prefix so that encoded and plain values can be told apart.
 * The encoding is deterministic (the server compares encoded values) and reversible, as a
 * directory realm binds with the password itself.
 */
public final class PasswordEncoder2 {

	private static final String PREFIX = "{B64}";

	private PasswordEncoder2() {
	}

	public static String encodePassword(String password) {
		return PREFIX + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return the password of an encoded value; a plain value as it is
	 */
	public static String decodePassword(String password) {
		return isEncoded(password) ? new String(Base64.getDecoder().decode(password.substring(PREFIX.length())), StandardCharsets.UTF_8) : password;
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
