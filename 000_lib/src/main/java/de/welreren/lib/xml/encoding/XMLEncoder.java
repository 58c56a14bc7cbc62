package de.welreren.lib.xml.encoding;

/**
 * Escaping of text for XML.
 */
public class XMLEncoder {

	private XMLEncoder() {
	}

	/**
	 * Escapes the markup characters; in attribute values also quotes and line breaks, which a
	 * parser would otherwise turn into spaces. A carriage return is always escaped, since a
	 * parser drops it.
	 */
	static String escape(String text, boolean attribute) {
		StringBuilder result = null;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String replacement;
			switch (c) {
				case '&': replacement = "&amp;"; break;
				case '<': replacement = "&lt;"; break;
				case '>': replacement = "&gt;"; break;
				case '\r': replacement = "&#13;"; break;
				case '"': replacement = attribute ? "&quot;" : null; break;
				case '\n': replacement = attribute ? "&#10;" : null; break;
				case '\t': replacement = attribute ? "&#9;" : null; break;
				default: replacement = null;
			}
			if (replacement != null && result == null) {
				result = new StringBuilder(text.length() + 16).append(text, 0, i);
			}
			if (result != null) {
				if (replacement != null) {
					result.append(replacement);
				}
				else {
					result.append(c);
				}
			}
		}
		return result == null ? text : result.toString();
	}

	/**
	 * Escapes the markup characters and writes every character outside ASCII as a character
	 * reference, so the result can be stored in any encoding.
	 */
	public static String xmlEscapeCharactersAsASCII(String text) {
		String escaped = escape(text, true);
		StringBuilder result = new StringBuilder(escaped.length());
		escaped.codePoints().forEach(c -> {
			if (c < 128) {
				result.append((char) c);
			}
			else {
				result.append("&#").append(c).append(';');
			}
		});
		return result.toString();
	}
}
