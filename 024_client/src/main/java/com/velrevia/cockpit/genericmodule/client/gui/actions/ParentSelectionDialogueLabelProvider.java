/*
 * Supplies labels for the parent selection dialogue's tree: the content provider's ROOT marker
 * gets a fixed label from the messages and no image, while every other element is read as
 * GenericModuleData for its display representation and status-dependent icon.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

class ParentSelectionDialogueLabelProvider implements ILabelProvider {

	public Image getImage(Object element) {
		Image image;
		// ROOT is matched by identity, so any other element must be a GenericModuleData or the
		// cast fails.
		if (element == ParentSelectionDialogueContentProvider.ROOT) {
			image = null;
		} else {
			image = ((GenericModuleData) element).getStatusDependentIcon().getImage();
		}
		return image;
	}

	public String getText(Object element) {
		String text;
		if (element == ParentSelectionDialogueContentProvider.ROOT) {
			text = Messages.getString("ActionDelegateNewItemViaModelElement.ItemTreeRootLabel"); //$NON-NLS-1$
		} else {
			text = ((GenericModuleData) element).getDisplayRepresentation();
		}
		return text;
	}

	public void addListener(ILabelProviderListener listener) {
		// not used
	}

	public void dispose() {
		// not used
	}

	/**
	 * Returning true tells viewers that any property change may alter the label, so they refresh
	 * it every time.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return true;
	}

	public void removeListener(ILabelProviderListener listener) {
		// not used
	}
}
