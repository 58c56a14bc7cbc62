/*
 * Deletes the selected GenericModuleData items through ActionDelete. setInitializationData
 * supplies the module ID from the extension data, so it must run before execute. execute gathers
 * the selection and runs the delete only if every element belongs to this handler's module.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.genericmodule.client.gui.menu.actions.ActionDelete;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHEditDeleteGenericModuleData extends AbstractHandler implements IExecutableExtension {
		
	/**
	 * Null until setInitializationData runs, and execute compares each item's module ID against
	 * it.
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

		Shell activeShell = HandlerUtil.getActiveShell(event);

		// only if exclusively GenericModuleData with the same moduleID as this implementation is selected
		boolean enabled = true;
		// Items are collected before any deletion, so a mixed selection deletes nothing.
		ArrayList<IModuleData> toBeDeleted = new ArrayList<IModuleData>();
		// With a null selection, enabled stays true and the list stays empty, so ActionDelete
		// still runs with no items.
		if (currentSelection != null) {
			Iterator<?> nextSelectionElements = currentSelection.toList().iterator();
			// The loop stops at the first element that does not match. For example, [item of this
			// module, item of another module] sets enabled to false on the second element.
			while (enabled && nextSelectionElements.hasNext()) {
				Object nextSelectionElement = nextSelectionElements.next();
				if (nextSelectionElement instanceof GenericModuleData
						&& ((GenericModuleData) nextSelectionElement).getGenericModuleID().equals(this.moduleID)) {
					toBeDeleted.add((IModuleData) nextSelectionElement);
				} else {
					enabled = false;
				}
			}
		}
		if (enabled) {
			// The shell taken from the event is handed to the action.
			ActionDelete action = new ActionDelete(activeShell, this.moduleID, toBeDeleted);
			action.run();
		}
		// The handler always returns null, whether or not anything was deleted.
		return null;
	}
}
