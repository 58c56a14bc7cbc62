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
	 * The text with the entities that encode writes, and numeric character references, replaced
	 * by their characters; other entities stay as they are. Null gives "".
	 */
	public static String decode(String text) {
		if (text == null) {
			return "";
		}
		if (text.indexOf('&') < 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int end = c == '&' ? text.indexOf(';', i) : -1;
			String decoded = end > i + 1 ? decodeEntity(text.substring(i + 1, end)) : null;
			if (decoded != null) {
				sb.append(decoded);
				i = end + 1;
			}
			else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static String decodeEntity(String entity) {
		switch (entity) {
		case "amp":
			return "&";
		case "lt":
			return "<";
		case "gt":
			return ">";
		case "quot":
			return "\"";
		case "apos":
			return "'";
		default:
			if (entity.startsWith("#")) {
				try {
					int codePoint = entity.startsWith("#x") || entity.startsWith("#X") ? Integer.parseInt(entity.substring(2), 16)
							: Integer.parseInt(entity.substring(1));
					return new String(Character.toChars(codePoint));
				}
				catch (IllegalArgumentException e) {
					return null;
				}
			}
			return null;
		}
	}
}
