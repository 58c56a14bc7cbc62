package com.velrevia.cockpit.docgen.writer.word;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.word.Application;
import com.velrevia.lib.eclipse.ole.word.util.MSWordVersionAndSettingsHelper;

import org.eclipse.swt.SWTException;
import org.junit.jupiter.api.Test;

/**
 * Without Word's OLE automation, starting Word fails with the SWTException that the WORD and PDF
 * writers report as "Word not installed", and no Word version is found.
 */
class WordNotAvailableTest {

	@Test
	void startingWordFailsWithSWTException() {
		final ResourceManager resourceManager = new ResourceManager();
		try {
			assertThrows(SWTException.class, () -> Application.create(6, resourceManager, true));
		} finally {
			resourceManager.shutdown();
		}
	}

	@Test
	void noWordVersionIsInstalled() {
		assertEquals(0, MSWordVersionAndSettingsHelper.getInstalledVersionOfMSWord());
		assertFalse(MSWordVersionAndSettingsHelper.getDefaultSaveFormatIs2003());
	}
}
