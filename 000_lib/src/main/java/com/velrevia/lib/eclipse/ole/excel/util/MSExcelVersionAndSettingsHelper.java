package com.velrevia.lib.eclipse.ole.excel.util;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.swt.SWTException;

/**
 * The installed version of Microsoft Excel, asked of Excel once through OLE automation. Where
 * Excel cannot be started the version is 0.
 */
public class MSExcelVersionAndSettingsHelper {

	private static final ILogger logger = Logger.getLogger(MSExcelVersionAndSettingsHelper.class);

	public static final String PROG_ID = "Excel.Application"; //$NON-NLS-1$

	private static boolean queried = false;
	private static int installedVersion = 0;

	private MSExcelVersionAndSettingsHelper() {
	}

	/**
	 * The major version of the installed Excel (e.g. 12 for Excel 2007), 0 where there is none.
	 */
	public static synchronized int getInstalledVersionOfMSExcel() {
		if (!queried) {
			queried = true;
			final ResourceManager resourceManager = new ResourceManager();
			try {
				final OleObject excel = new OleObject(OleObject.createApplication(PROG_ID), resourceManager);
				try {
					final String version = excel.getString("Version"); //$NON-NLS-1$
					final int dot = version.indexOf('.');
					installedVersion = Integer.parseInt((dot < 0 ? version : version.substring(0, dot)).trim());
				} catch (NumberFormatException e) {
					installedVersion = 0;
				} finally {
					excel.invoke("Quit").dispose(); //$NON-NLS-1$
				}
			} catch (SWTException e) {
				logger.info("Microsoft Excel is not available: " + e.getMessage()); //$NON-NLS-1$
			} finally {
				resourceManager.shutdown();
			}
		}
		return installedVersion;
	}
}
