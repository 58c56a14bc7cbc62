/*
 * Builds a document container's fixed-attribute search text and gives the base generator the
 * document module's project manager.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.gui.search.AbstractModuleSearchStringGenerator;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class ContainerSearchStringGenerator extends AbstractModuleSearchStringGenerator {

	private static final ILogger	logger	= Logger.getLogger(ContainerSearchStringGenerator.class);

	/**
	 * Appends name, state and keywords display strings separated by single spaces; for a name
	 * "Spec", state "Final" and keywords "draft", the text is "Spec Final draft". A non-container
	 * argument fails at the cast, before anything is appended, so the builder stays unchanged and
	 * only a warning is logged.
	 */
	public void appendSearchStringForFixAttributes(StringBuilder searchString, IModuleData data) {
		try {
			DocumentContainer container = (DocumentContainer) data;
			searchString.append(container.getName().getDisplayStringRepresentation());
			searchString.append(" ");
			searchString.append(container.getState().getDisplayStringRepresentation());
			searchString.append(" ");
			searchString.append(container.getKeywords().getDisplayStringRepresentation());
		} catch (ClassCastException e) {
			logger.warn("Wrong type");
		}
	}

	protected ProjectMgr getProjectManager() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

}
