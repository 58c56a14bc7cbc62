package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

/**
 * Starts Microsoft Word through OLE automation.
 */
public class Application {

	public static final String PROG_ID = "Word.Application";

	private Application() {
	}

	/**
	 * Starts Word (or connects to the running one) under the resource manager, which disposes it
	 * at shutdown where managed is true. Throws an SWTException where Word is not installed.
	 *
	 * @param clsContext the COM class context; the automation layer picks in-process or local
	 *            server itself
	 */
	public static _Application create(int clsContext, ResourceManager resourceManager, boolean managed) {
		final _Application application = new _Application(OleObject.createApplication(PROG_ID), resourceManager);
		if (!managed) {
			resourceManager.remove(application);
		}
		return application;
	}
}
