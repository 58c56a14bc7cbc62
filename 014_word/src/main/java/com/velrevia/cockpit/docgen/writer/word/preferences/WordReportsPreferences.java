/*
 * Static getters that read the Word report settings from the plugin's preference store on every
 * call, so a value saved on the preference page is seen by the next call. Each getter returns the
 * raw stored string or boolean under the matching WordReportsPreferencePage key; only the image
 * format gets a fallback here.
 */
package com.velrevia.cockpit.docgen.writer.word.preferences;

import com.velrevia.cockpit.docgen.writer.word.ModulePlugin;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;

public class WordReportsPreferences {
	private final static ILogger LOGGER = Logger.getLogger(WordReportsPreferences.class);

	public static final String getPageBreakAfterTitlePage() {
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		return store.getString(WordReportsPreferencePage.PREFERENCEID_PAGEBREAKAFTERTITLEPAGE);
	}

	public static final String getPageBreakBeforeFirstChapter() {
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		return store.getString(WordReportsPreferencePage.PREFERENCEID_PAGEBREAKBEFOREFIRSTCHAPTER);
	}

	public static final String getPageBreakBeforeOtherChapters() {
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		return store.getString(WordReportsPreferencePage.PREFERENCEID_PAGEBREAKBEFOREOTHERCHAPTERS);
	}

	public static final String getImageFormat() {
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();

		String format = store.getString(WordReportsPreferencePage.PREFERENCEID_SELECTEDIMAGEFORMAT);
		// An empty string, which is what getString returns when neither a value nor a default
		// exists, falls back to ".emf" with a debug log, matching PreferenceInitializer's default.
		if (format == null || format.length() == 0) {
			LOGGER.debug("No image format preference for word available - default value used"); //$NON-NLS-1$
			format = ".emf"; //$NON-NLS-1$
		}

		return format;
	}

	public static final boolean getShowPageNumbersForReferences() {
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		// Yields false if neither a value nor a default is stored for the key.
		return store.getBoolean(WordReportsPreferencePage.PREFERENCEID_REFERENCESWITHPAGENUMBERS);
	}

	public static final String getWordFileEmbeddingMode() {
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		return store.getString(WordReportsPreferencePage.PREFERENCEID_WORDFILEEMBEDDINGMODE);
	}

}
