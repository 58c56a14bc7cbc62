/*
 * Opens properties for the current selection through CEProperties on the active site's page, and
 * does nothing when CEProperties finds the selection unsuitable.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.properties.CEProperties;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileProperties extends AbstractHandler {

	/**
	 * CEProperties is initialised for each handler instance before any execute call can reach
	 * checkSuitabilityForPropertiesCommand.
	 */
	public CHFileProperties() {
		super();
		CEProperties.initialise();
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = CommandHandlerHelper.getRelevantSelection(event);
		CEProperties.Input input = CEProperties.checkSuitabilityForPropertiesCommand(selection);
		if(input != null){
			CEProperties.openProperties(input, HandlerUtil.getActiveSite(event).getPage());
		}
		return null;
	}

}
