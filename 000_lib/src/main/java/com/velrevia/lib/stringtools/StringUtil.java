package com.velrevia.lib.stringtools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * String helpers: null-safe comparison, splitting, joining and line break handling.
 */
public final class StringUtil {

	private static final String WINDOWS_LINE_BREAK = "\r\n";
	private static final String LINE_BREAK = "\n";

	/**
	 * Compares strings without regard to case.
	 */
	public static final IHasher_<String> EQUALS_IGNORE_CASE_HASHER = new IHasher_<String>() {
		public boolean isEqual(String string1, String string2) {
			return string1 == null ? string2 == null : string1.equalsIgnoreCase(string2);
		}

		public int getHashCode(String string) {
			return string == null ? 0 : string.toLowerCase(Locale.ENGLISH).hashCode();
		}
	};

	private StringUtil() {
	}

	public static boolean equals(String string1, String string2) {
		return string1 == null ? string2 == null : string1.equals(string2);
	}

	/**
	 * Whether the string contains the substring, ignoring case.
	 */
	public static boolean containsSubstring(String string, String substring) {
		if (string == null || substring == null) {
			return false;
		}
		return string.toLowerCase().contains(substring.toLowerCase());
	}

	/**
	 * The parts between the separators; trailing empty parts are dropped.
	 */
	public static ArrayList<String> split(String string, char separator) {
		return split(string, separator, 0);
	}

	/**
	 * The parts between the separators, as String.split with the given limit: a positive limit
	 * gives at most that many parts, a negative one keeps trailing empty parts, zero drops them.
	 */
	public static ArrayList<String> split(String string, char separator, int limit) {
		ArrayList<String> parts = new ArrayList<String>();
		if (string == null) {
			return parts;
		}
		int start = 0;
		while (limit <= 0 || parts.size() < limit - 1) {
			int index = string.indexOf(separator, start);
			if (index < 0) {
				break;
			}
			parts.add(string.substring(start, index));
			start = index + 1;
		}
		parts.add(string.substring(start));
		if (limit == 0) {
			while (parts.size() > 1 && parts.get(parts.size() - 1).length() == 0) {
				parts.remove(parts.size() - 1);
			}
		}
		return parts;
	}

	/**
	 * The lines of the text, split at "\r\n", "\n" or "\r"; null gives no lines.
	 */
	public static ArrayList<String> splitTextLines(String text) {
		ArrayList<String> lines = new ArrayList<String>();
		if (text == null) {
			return lines;
		}
		int start = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '\n' || c == '\r') {
				lines.add(text.substring(start, i));
				if (c == '\r' && i + 1 < length && text.charAt(i + 1) == '\n') {
					i++;
				}
				start = i + 1;
			}
		}
		lines.add(text.substring(start));
		return lines;
	}

	/**
	 * The words of the text, split at white space.
	 */
	public static List<String> trimTextLine(String text) {
		List<String> words = new ArrayList<String>();
		if (text == null) {
			return words;
		}
		for (String word : text.trim().split("\\s+")) {
			if (word.length() > 0) {
				words.add(word);
			}
		}
		return words;
	}

	public static String concatWithDelimiter(String[] strings, char delimiter, boolean delimiterAtEnd) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strings.length; i++) {
			if (i > 0) {
				sb.append(delimiter);
			}
			sb.append(strings[i]);
		}
		if (delimiterAtEnd && strings.length > 0) {
			sb.append(delimiter);
		}
		return sb.toString();
	}

	public static String concatWithLineBreaks(String[] lines, boolean lineBreakAtEnd) {
		return concat(java.util.Arrays.asList(lines), LINE_BREAK, lineBreakAtEnd);
	}

	public static String concatWithLineBreaks(Collection<? extends String> lines, boolean lineBreakAtEnd) {
		return concat(lines, LINE_BREAK, lineBreakAtEnd);
	}

	public static String concatWithWindowsLineBreaks(Collection<? extends String> lines, boolean lineBreakAtEnd) {
		return concat(lines, WINDOWS_LINE_BREAK, lineBreakAtEnd);
	}

	public static String concatWithWindowsLineBreaks(String[] lines, boolean lineBreakAtEnd) {
		return concat(java.util.Arrays.asList(lines), WINDOWS_LINE_BREAK, lineBreakAtEnd);
	}

	private static String concat(Collection<? extends String> lines, String lineBreak, boolean lineBreakAtEnd) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String line : lines) {
			if (!first) {
				sb.append(lineBreak);
			}
			sb.append(line);
			first = false;
		}
		if (lineBreakAtEnd && !first) {
			sb.append(lineBreak);
		}
		return sb.toString();
	}

	public static String replaceLineBreaksWithWindowsLineBreaks(String text) {
		if (text == null) {
			return null;
		}
		return concat(splitTextLines(text), WINDOWS_LINE_BREAK, false);
	}

	/**
	 * Replaces each line break by a blank.
	 */
	public static String removeNewlines(String text) {
		if (text == null) {
			return null;
		}
		return concat(splitTextLines(text), " ", false);
	}

	public static String removeNewlinesAndTrim(String text) {
		if (text == null) {
			return null;
		}
		return removeNewlines(text).trim();
	}

	public static String removeCarriageReturns(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\r", "");
	}

	/**
	 * Replaces each line break by a blank and drops the other control characters.
	 */
	public static String removeLineBreaksAndControlCharacters(String text) {
		if (text == null) {
			return null;
		}
		String withoutLineBreaks = removeNewlines(text);
		StringBuilder sb = new StringBuilder(withoutLineBreaks.length());
		for (int i = 0; i < withoutLineBreaks.length(); i++) {
			char c = withoutLineBreaks.charAt(i);
			if (!Character.isISOControl(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The index of the last character after which the text may be wrapped (a blank, tab or
	 * hyphen), or -1.
	 */
	public static int findLastWrapPosition(String text) {
		for (int i = text.length() - 1; i >= 0; i--) {
			char c = text.charAt(i);
			if (c == ' ' || c == '\t' || c == '-') {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pads the string with blanks to the given length.
	 */
	public static String appendSpace(String string, int length) {
		StringBuilder sb = new StringBuilder(string == null ? "" : string);
		while (sb.length() < length) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Replaces every character that is not allowed by the replacement: the first character must
	 * be one of allowedFirstCharacters, the others of allowedCharacters.
	 */
	public static String reduceToAllowedCharacters(String string, String allowedFirstCharacters, String allowedCharacters, char replacement) {
		StringBuilder sb = new StringBuilder(string.length());
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			String allowed = i == 0 ? allowedFirstCharacters : allowedCharacters;
			sb.append(allowed.indexOf(c) >= 0 ? c : replacement);
		}
		return sb.toString();
	}

	/**
	 * A form of the string usable as a name (e.g. of an XML attribute): letters, digits and '_'
	 * stay, every other character becomes '_', and a leading digit gets a '_' before it.
	 */
	public static String normalize(String string, boolean toLowerCase) {
		if (string == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(string.length() + 1);
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_') {
				sb.append(c);
			} else {
				sb.append('_');
			}
		}
		if (sb.length() == 0 || Character.isDigit(sb.charAt(0))) {
			sb.insert(0, '_');
		}
		String normalized = sb.toString();
		return toLowerCase ? normalized.toLowerCase(Locale.ENGLISH) : normalized;
	}
}
