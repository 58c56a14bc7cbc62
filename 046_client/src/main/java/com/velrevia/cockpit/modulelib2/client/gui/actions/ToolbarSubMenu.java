/*
 * Toolbar action whose drop-down menu and click behaviour both come from an
 * ActionGroupToolbarSubMenu. The constructor links the two both ways and installs this object as
 * its own menu creator. Each time a menu is requested, a new MenuManager is filled by the group; a
 * plain click runs the group's action.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class ToolbarSubMenu extends Action implements IMenuCreator {

    private final ActionGroupToolbarSubMenu theActionGroup;

    public ToolbarSubMenu(ActionGroupToolbarSubMenu theActions) {
        theActionGroup = theActions;
        theActions.setToolbarSubMenu(this);
        setMenuCreator(this);
    }

    public void dispose() {
    }

    /**
     * Each call builds a new context menu on the control from a freshly filled manager.
     */
    public Menu getMenu(Control parent) {
        MenuManager menuManager = new MenuManager();
        theActionGroup.fillContextMenu(menuManager);
        return menuManager.createContextMenu(parent);
    }

    public Menu getMenu(Menu parent) {
        MenuManager menuManager = new MenuManager();
        theActionGroup.fillContextMenu(menuManager);
        // Index -1 appends a cascading item to the end of the parent; getMenu then returns that
        // item's submenu.
        menuManager.fill(parent, -1);

        Menu menu = menuManager.getMenu();

        return menu;
    }

    @Override
    public void run() {
        theActionGroup.runGroupAction();
    }

    public void setActionAppearance(ImageDescriptor image, ImageDescriptor disabledImage, String tooltipText) {
        this.setImageDescriptor(image);
        this.setDisabledImageDescriptor(disabledImage);
        this.setToolTipText(tooltipText);
    }

    public void setActionEnabledStatus(boolean enabledStatus) {
        this.setEnabled(enabledStatus);
    }

}
