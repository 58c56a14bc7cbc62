package com.velrevia.lib.eclipse.ole.word.util;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.word.Application;
import com.velrevia.lib.eclipse.ole.word._Application;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.swt.SWTException;

/**
 * The installed version of Microsoft Word and its default save format, asked of Word once through
 * OLE automation. Where Word cannot be started the version is 0.
 */
public class MSWordVersionAndSettingsHelper {

	private static final ILogger logger = Logger.getLogger(MSWordVersionAndSettingsHelper.class);

	/** Word 2007 and later: the format name Word gives for its 97-2003 document format */
	private static final String SAVE_FORMAT_2003 = "Doc"; //$NON-NLS-1$

	private static boolean queried = false;
	private static int installedVersion = 0;
	private static boolean defaultSaveFormatIs2003 = false;

	private MSWordVersionAndSettingsHelper() {
	}

	/**
	 * The major version of the installed Word (e.g. 12 for Word 2007), 0 where there is none.
	 */
	public static int getInstalledVersionOfMSWord() {
		queryWord();
		return installedVersion;
	}

	/**
	 * True where Word saves in its 97-2003 format by default.
	 */
	public static boolean getDefaultSaveFormatIs2003() {
		queryWord();
		return defaultSaveFormatIs2003;
	}

	private static synchronized void queryWord() {
		if (queried) {
			return;
		}
		queried = true;
		final ResourceManager resourceManager = new ResourceManager();
		try {
			final _Application word = Application.create(6, resourceManager, true);
			try {
				installedVersion = parseMajorVersion(word.get_Version());
				if (installedVersion >= 12) {
					defaultSaveFormatIs2003 = SAVE_FORMAT_2003.equalsIgnoreCase(word.get_DefaultSaveFormat());
				}
			} finally {
				word.Quit();
			}
		} catch (SWTException e) {
			logger.info("Microsoft Word is not available: " + e.getMessage()); //$NON-NLS-1$
		} finally {
			resourceManager.shutdown();
		}
	}

	private static int parseMajorVersion(String version) {
		if (version == null) {
			return 0;
		}
		final int dot = version.indexOf('.');
		try {
			return Integer.parseInt((dot < 0 ? version : version.substring(0, dot)).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
