/*
 * Replaces words and word sequences in plain text using a case-insensitive lookup tree.
 * getTextReplacementConfiguration turns a map of keys to replacement patterns into
 * TextReplacementConfiguration nodes, one level per word. executeReplacementInText then walks the
 * text term by term, and each top-level call of replaceText returns where the next one starts.
 * Where a word could begin a multi-word key, replaceText recurses down the tree and extends the
 * term one word at a time. If no longer key matches, the walk falls back to the single word.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.ITextManipulationHelper;

import java.util.Map;

import org.eclipse.osgi.util.NLS;

public class TextManipulationHelper implements ITextManipulationHelper, IReportRelatedReportProvider {

	@Override
	public void setup(final IReportRelatedReportContext reportContext) {
	}

	@Override
	public TextReplacementConfiguration getTextReplacementConfiguration(final Map<String, String> replacements) {

		// This is the root of the lookup tree; single-word keys land directly in its
		// exactReplacements.
		final TextReplacementConfiguration configuration = new TextReplacementConfiguration();

		for (final Map.Entry<String, String> replacement :  replacements.entrySet()) {

			final String term = replacement.getKey();

			TextReplacementConfiguration currentConfiguration = configuration;
			int spaceIndex = 0;
			while (spaceIndex != -1) {
				final int nextSpaceIndex = term.indexOf(' ', spaceIndex);
				if (nextSpaceIndex == -1) {
					currentConfiguration.exactReplacements.put(term.toLowerCase(), replacement.getValue());
					spaceIndex = -1;
				} else {
					// Prefixes are cut from index 0, so keys are cumulative. "New York City" puts
					// "new" at the root, "new york" one level down, and the full lowercased key in
					// exactReplacements at the third level.
					final String partOfTheTerm = term.substring(0, nextSpaceIndex);
					spaceIndex = nextSpaceIndex + 1;

					TextReplacementConfiguration nextCurrentConfiguration = currentConfiguration.multiWordReplacementsBeginningWithACertainTerm.get(partOfTheTerm.toLowerCase());
					if (nextCurrentConfiguration == null) {
						nextCurrentConfiguration = new TextReplacementConfiguration();
						currentConfiguration.multiWordReplacementsBeginningWithACertainTerm.put(partOfTheTerm.toLowerCase(), nextCurrentConfiguration);
					}
					currentConfiguration = nextCurrentConfiguration;

					// A key that ends in a space stops here, leaving a nested level with no exact
					// entry.
					if (spaceIndex == term.length()) {
						spaceIndex = -1;
					}
				}
			}
		}

		return configuration;
	}

	@Override
	public String executeReplacementInText(final String text, final TextReplacementConfiguration textReplacementConfiguration) {

		final StringBuilder replacedText = new StringBuilder();

		// At top level, the return value is where the rest of the text continues, or -1 at the end
		// of the text; multi-word calls return the end index of the match.
		int position = 0;
		while (position != -1) {
			position = replaceText(text, position, position, false, textReplacementConfiguration, replacedText);
		}

		return replacedText.toString();
	}

	private int replaceText(final String text, final int beginOfTerm, final int endOfTerm, final boolean multiWordTerm, final TextReplacementConfiguration configuration, final StringBuilder replacedText) {

		int newBeginOfTerm = beginOfTerm;
		int newEndOfTerm = endOfTerm;

		if (!multiWordTerm) {
			assert newBeginOfTerm == newEndOfTerm;
			// Delimiters before a top-level term are copied verbatim, and reaching the end of the
			// text returns -1 to stop the caller's loop.
			while (newBeginOfTerm < text.length()
					&& (text.charAt(newBeginOfTerm) == ' '
					|| text.charAt(newBeginOfTerm) == '.'
					|| text.charAt(newBeginOfTerm) == ','
					|| text.charAt(newBeginOfTerm) == ';')) {
				replacedText.append(text.charAt(newBeginOfTerm));
				newBeginOfTerm++;
			}
			if (newBeginOfTerm == text.length()) {
				return -1;
			}
			newEndOfTerm = newBeginOfTerm;
		} else {
			// Steps past the space that ended the previous word. Begin stays at the start of the
			// first word, so the next term covers all words so far, matching the cumulative keys.
			if (newEndOfTerm < text.length() && text.charAt(newEndOfTerm) == ' ') {
				newEndOfTerm++;
				if (text.charAt(newBeginOfTerm) == ' '
						|| text.charAt(newBeginOfTerm) == '.'
						|| text.charAt(newBeginOfTerm) == ','
						|| text.charAt(newBeginOfTerm) == ';') {
					return -1;
				}
			}
		}

		int endOfTerm1 = -1;
		boolean multiWordTermPossible1 = false;

		// The nearest space, period, comma or semicolon ends the term, and only a space lets it
		// continue into a longer multi-word key. With no delimiter, the term runs to the end of
		// the text.
		final int spaceIndex = text.indexOf(' ', newEndOfTerm);
		if (spaceIndex != -1 && (endOfTerm1 == -1 || spaceIndex < endOfTerm1)) {
			endOfTerm1 = spaceIndex;
			multiWordTermPossible1 = true;
		}

		final int periodIndex = text.indexOf('.', newEndOfTerm);
		if (periodIndex != -1 && (endOfTerm1 == -1 || periodIndex < endOfTerm1)) {
			endOfTerm1 = periodIndex;
			multiWordTermPossible1 = false;
		}

		final int colonIndex = text.indexOf(',', newEndOfTerm);
		if (colonIndex != -1 && (endOfTerm1 == -1 || colonIndex < endOfTerm1)) {
			endOfTerm1 = colonIndex;
			multiWordTermPossible1 = false;
		}

		final int semicolonIndex = text.indexOf(';', newEndOfTerm);
		if (semicolonIndex != -1 && (endOfTerm1 == -1 || semicolonIndex < endOfTerm1)) {
			endOfTerm1 = semicolonIndex;
			multiWordTermPossible1 = false;
		}

		if (endOfTerm1 == -1) {
			endOfTerm1 = text.length();
			multiWordTermPossible1 = false;
		}

		final String term = text.substring(newBeginOfTerm, endOfTerm1);

		boolean replacementExecuted = false;

		if (multiWordTermPossible1) {
			final TextReplacementConfiguration replacements = configuration.multiWordReplacementsBeginningWithACertainTerm.get(term.toLowerCase());
			if (replacements != null) {
				// A successful nested match has already written its replacement and returns its
				// end. A result of -1 means nothing was written, and the single-word lookup below
				// is tried.
				final int endOfMultiWordTerm = replaceText(text, newBeginOfTerm, endOfTerm1, true, replacements, replacedText);
				if (endOfMultiWordTerm != -1) {
					replacementExecuted = true;
					endOfTerm1 = endOfMultiWordTerm;
				}
			}
		}

		if (!replacementExecuted) {
			final String replacement = configuration.exactReplacements.get(term.toLowerCase());
			if (replacement != null) {
				// The text as written, not lowercased, is bound to {0}. For example, key "New
				// York" with value "<b>{0}</b>" turns "see New York." into "see <b>New York</b>.".
				replacedText.append(NLS.bind(replacement, term));
				replacementExecuted = true;
			} else if (!multiWordTerm) {
				replacedText.append(term);
			}
		}

		if (!multiWordTerm) {
			// Each top-level term returns where the caller continues with the rest of the text.
			return endOfTerm1;
		} else {
			if (replacementExecuted) {
				return endOfTerm1;
			} else {
				return -1;
			}
		}
	}
}
