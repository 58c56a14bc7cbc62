/*
 * Relation view for module data. Items are validated against the project's model controller and
 * translated through a hook specific to module data. The context menu is built with a New submenu,
 * a delete command, the base view's entries and a properties command. The delete and properties
 * items are kept in fields so setCommandVisibility can show or hide them for each selection, which
 * requires prefillContextMenu to have run first.
 */
package com.velrevia.cockpit.modulelib2.client.gui.relationviews;

import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.frame.client.lib.relationviews.AbstractRelationView;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public abstract class AbstractModuleDataRelationView extends AbstractRelationView {
	/**
	 * Appended to the parent menu's ID to form the ID of the New submenu.
	 */
	private static final String NEWMENU_ID_SUFFIX = ".new"; //$NON-NLS-1$

	protected CommandContributionItem deleteCommand;
	protected CommandContributionItem propertiesCommand;

	@Override
	protected boolean validateItem(ICockpitProjectData item) {
		// Null items are invalid; otherwise an item counts as valid only while its project's model
		// controller still holds an item of that type and UID.
		if (item != null) {
			IModelController model = getProjectManager().getModelController(item.getProjectUID());
			return model.itemExists(item.getTypeID(), item.getUID());
		} 
		return false;
	}

	protected abstract ProjectMgr getProjectManager();

	@Override
	protected ICockpitProjectData translateItem(ICockpitProjectData item) {
		
		// Only module data is translated; any other item becomes null.
		if(item instanceof IModuleData) {
			return translateItem((IModuleData) item);
		}
		return null;
	}

	protected abstract IModuleData translateItem(IModuleData item);
	
	@Override
	protected void prefillContextMenu(IMenuManager menuManager) {
		// Submenu label comes from the message bundle; the separator inside it marks a named group
		// that contributions can target.
		final MenuManager newSubmenuManager = new MenuManager(Messages.getString("AbstractDataView.newMenuLabel"), menuManager.getId() + NEWMENU_ID_SUFFIX); //$NON-NLS-1$

		newSubmenuManager.add(new Separator("com.velrevia.cockpit.contextmenu.new.aschild.separator")); //$NON-NLS-1$
		newSubmenuManager.setVisible(true);
		menuManager.add(newSubmenuManager);


		menuManager.add(new Separator(getSite().getId() + ".new.separator")); //$NON-NLS-1$

		// The delete and properties items use standard workbench command IDs and have no explicit
		// item ID.
		deleteCommand = new CommandContributionItem(new CommandContributionItemParameter(getSite(), null, "org.eclipse.ui.edit.delete", CommandContributionItem.STYLE_PUSH)); //$NON-NLS-1$
		menuManager.add(deleteCommand);

		menuManager.add(new Separator("com.velrevia.cockpit.contextmenu.edit.delete.separator")); //$NON-NLS-1$

		// end of edit section

		super.prefillContextMenu(menuManager);

		// begin properties section
		menuManager.add(new Separator(getSite().getId() + ".properties.separator")); //$NON-NLS-1$
		
		propertiesCommand = new CommandContributionItem(new CommandContributionItemParameter(getSite(), null, "org.eclipse.ui.file.properties", CommandContributionItem.STYLE_PUSH)); //$NON-NLS-1$
		menuManager.add(propertiesCommand);
	}

	@Override
	protected void setCommandVisibility(IMenuManager menuManager, IStructuredSelection selection) {

		super.setCommandVisibility(menuManager, selection);

		// Visibility is decided for each selection after the base class has handled its own
		// commands.
		deleteCommand.setVisible(CommandHandlerHelper.getDeleteCommandVisibility(selection));
		propertiesCommand.setVisible(CommandHandlerHelper.getPropertiesCommandVisibility(selection));
	}
	

}
