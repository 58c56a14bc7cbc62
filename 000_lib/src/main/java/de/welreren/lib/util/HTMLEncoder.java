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
}
