/*
 * Turns file paths into lists of name segments that use only ASCII letters, digits, '_', '.' and
 * '-'. Parents are translated first, so children share their parent's translated prefix. When two
 * different original paths would give the same result, the later one gets a numeric suffix.
 * Mappings are cached in the instance for its whole lifetime, so the same file always gets the
 * same translation from one object.
 */
package com.velrevia.cockpit.errorreporting.pakager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileNameTranslator {

	final String AllowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_.-";
	final char ReplacementChar = '_';


	/**
	 * Keys are the original names from root to file. Values are the translated names and stay
	 * unique because of the containsValue check.
	 */
	Map<List<String>, List<String>> dictionary = new HashMap<List<String>, List<String>>();

	public FileNameTranslator() {
		super();
	}

	public List<String> getTranslatedPath(File originalFile) {
		final List<String> pathKey = new ArrayList<String>();
		{
			File file = originalFile;
			// Builds the key root-first, e.g. relative "logs/a b.txt" gives ["logs", "a b.txt"].
			while (file != null) {
				pathKey.add(0, file.getName());
				file = file.getParentFile();
			}
		}

		List<String> translatedPath = dictionary.get(pathKey);

		if (translatedPath == null) {
			final File parentFile = originalFile.getParentFile();
			List<String> translatedParent;
			if (parentFile != null) {
				translatedParent = new ArrayList<String>(getTranslatedPath(parentFile));
			} else {
				translatedParent = new ArrayList<String>();
			}

			final String resultPrefix = encodeFileNamePart(originalFile.getName());
			String result = resultPrefix;
			// -1 means try the plain name first, then suffixes 0, 1, …, e.g. "a b" takes "a_b", so
			// a later "a_b" gets "a_b0".
			int nextFreeResultIndex = -1;

			boolean foundFreeName = false;
			while (foundFreeName == false) {
				if (nextFreeResultIndex == -1) {
					result = resultPrefix;
				} else {
					result = resultPrefix + nextFreeResultIndex;
				}

				final List<String> translatedPathProposal = new ArrayList<String>(translatedParent);
				translatedPathProposal.add(result);

				// containsValue scans every stored mapping, so each attempt costs time
				// proportional to the dictionary size.
				if (dictionary.containsValue(translatedPathProposal)) {
					nextFreeResultIndex++;
				} else {
					foundFreeName = true;
					translatedPath = new ArrayList<String>(translatedParent);
					translatedPath.add(result);
					dictionary.put(pathKey, translatedPath);
				}
			}
		}

		return translatedPath;
	}

	public String getTranslatedName(File originalFile) {
		final List<String> translatedPath = getTranslatedPath(originalFile);
		final String translatedName;
		// Every translation ends with one appended name, so this fallback is not reached through
		// getTranslatedPath.
		if (translatedPath.isEmpty()) {
			assert false;
			translatedName = "_empty_";
		} else {
			translatedName = translatedPath.get(translatedPath.size()-1);
		}

		return translatedName;
	}

	private String encodeFileNamePart(String filePart) {
		final char[] altChars = filePart.toCharArray();
		for (int i = 0; i < altChars.length; i++) {
			// Each character outside the allowed set, such as a space or an accented letter,
			// becomes '_', and the length stays the same.
			final int posInAlloweChars = AllowedChars.indexOf(altChars[i]);
			if (posInAlloweChars == -1) {
				altChars[i] = ReplacementChar;
			}
		}
		return new String(altChars);
	}
}
