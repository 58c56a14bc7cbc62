package de.welreren.lib.util.incrementalsearch;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Searches with Java regular expressions, ignoring case. A query that is no valid regular
 * expression is searched for literally.
 */
public class JavaStdRegexSearch implements ISearchAlgorithm {

	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;

	public Object processString(String query) {
		try {
			return Pattern.compile(query, FLAGS);
		}
		catch (PatternSyntaxException e) {
			return Pattern.compile(Pattern.quote(query), FLAGS);
		}
	}

	public int matchSubstring(String text, String query, Object processedQuery) {
		Pattern pattern = processedQuery instanceof Pattern ? (Pattern) processedQuery : (Pattern) processString(query);
		Matcher matcher = pattern.matcher(text == null ? "" : text); //$NON-NLS-1$
		return matcher.find() ? matcher.start() : -1;
	}
}
