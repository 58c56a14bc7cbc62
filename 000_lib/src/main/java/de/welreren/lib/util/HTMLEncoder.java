/*
 * Converts text to and from HTML-escaped form. encode replaces the five characters that are
 * special in markup by entities. decode turns those entities, &apos; and numeric references back
 * into characters. Because every '&' that encode writes starts an entity that decode knows,
 * decode(encode(s)) gives s again for any non-null s.
 */
package de.welreren.lib.util;

/**
 * Escapes text for HTML.
 */
public final class HTMLEncoder {

	private HTMLEncoder() {
	}

	/**
	 * The text with the HTML special characters replaced by entities; null gives "".
	 */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		// The 16 extra characters leave room for a few entities before the builder has to grow.
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The text with the entities that encode() writes, and numeric character references, replaced
	 * by their characters; null gives null.
	 */
	public static String decode(String text) {
		// Text without '&' holds no entity, so it comes back unchanged with no copy made.
		if (text == null || text.indexOf('&') < 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// A '&' with no later ';' gets -1, and text such as "&;" gives an empty entity name.
			// In both cases the '&' is copied as it stands.
			int end = c == '&' ? text.indexOf(';', i) : -1;
			if (end > i) {
				String entity = text.substring(i + 1, end);
				String replacement = null;
				if (entity.equals("amp")) {
					replacement = "&";
				} else if (entity.equals("lt")) {
					replacement = "<";
				} else if (entity.equals("gt")) {
					replacement = ">";
				} else if (entity.equals("quot")) {
					replacement = "\"";
				} else if (entity.equals("apos")) {
					replacement = "'";
				} else if (entity.startsWith("#")) {
					try {
						// "#x41" and "#65" both give code point 65. NumberFormatException, and the
						// exception that Character.toChars throws for an invalid code point, are
						// both IllegalArgumentExceptions, so a bad reference is left as literal
						// text.
						int codePoint = entity.startsWith("#x") || entity.startsWith("#X") ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
						replacement = new String(Character.toChars(codePoint));
					} catch (IllegalArgumentException e) {
						replacement = null;
					}
				}
				if (replacement != null) {
					sb.append(replacement);
					i = end + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
