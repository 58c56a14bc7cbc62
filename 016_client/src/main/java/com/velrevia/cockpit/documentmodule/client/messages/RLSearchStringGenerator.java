/*
 * Adds a resource locator's URL text to the string the module search matches against. The base
 * class gets the document module's project manager through getProjectManager.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.gui.search.AbstractModuleSearchStringGenerator;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class RLSearchStringGenerator extends AbstractModuleSearchStringGenerator {

	private static final ILogger logger = Logger.getLogger(RLSearchStringGenerator.class);
	

	public RLSearchStringGenerator() {
		super();
	}

	/**
	 * The data must be a ResourceLocator. Any other type logs an error, fails the assertion when
	 * assertions are enabled, and otherwise appends nothing.
	 */
	public void appendSearchStringForFixAttributes(StringBuilder searchString, IModuleData data) {
		try {
			searchString.append(((ResourceLocator)data).getURL().getDisplayStringRepresentation());
		} catch (ClassCastException e) {
			logger.error("Wrong type"); //$NON-NLS-1$
			assert false;
		}
	}

	protected ProjectMgr getProjectManager() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}
}
