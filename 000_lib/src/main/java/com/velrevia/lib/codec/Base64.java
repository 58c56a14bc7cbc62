package com.velrevia.lib.codec;

import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding (RFC 2045) of bytes and strings.
 */
public final class Base64 {

	private Base64() {
	}

	/**
	 * The bytes in Base64, broken into lines of 76 characters if asked to.
	 */
	public static byte[] encodeBytes(byte[] bytes, boolean breakLines) {
		java.util.Base64.Encoder encoder = breakLines ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder();
		return encoder.encode(bytes);
	}

	/**
	 * The UTF-8 bytes of the string in Base64.
	 */
	public static byte[] encodeString(String string) {
		return encodeBytes(string.getBytes(StandardCharsets.UTF_8), false);
	}

	/**
	 * The bytes of the Base64 text; line breaks and other white space are skipped.
	 */
	public static byte[] decode(String base64) throws EXDecoderException {
		try {
			return java.util.Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new EXDecoderException("no Base64 text", e);
		}
	}
}
