/*
 * Shows the version history of one selected GenericModuleData item by running ActionShowHistory.
 * The module ID comes from extension data in setInitializationData, and execute passes it to the
 * action. Unlike the delete handler, this one does not check that the item's module ID matches its
 * own.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.genericmodule.client.gui.menu.actions.ActionShowHistory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This class represents the command handler for commands that trigger History Dialog.
 * 
 * Command registration is done using handler injection in extension points.
 * 
 */
public class CHItemShowVersions extends AbstractHandler implements IExecutableExtension {
	
	/**
	 * Set by setInitializationData and handed to ActionShowHistory unchanged.
	 */
	private String moduleID;
	
	//
	// IExecutableExtension
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStructuredSelection currentSelection = CommandHandlerHelper.getRelevantSelection(event);

		GenericModuleData selectedItem;
		// A selection with zero or several elements does nothing, so history is shown for exactly
		// one item.
		if (currentSelection != null && currentSelection.size() == 1) {
			Object o = currentSelection.getFirstElement();
			if (o != null && o instanceof GenericModuleData) {
				selectedItem = (GenericModuleData) o;

								
				// The shell is fetched only once an item qualifies, and is the one the history
				// action receives.
				Shell activeShell = HandlerUtil.getActiveShell(event);
				ActionShowHistory action = new ActionShowHistory(activeShell, this.moduleID, selectedItem);
				action.run();
			}
		}
		// The handler always returns null, whether or not the history was shown.
		return null;
	}
}
