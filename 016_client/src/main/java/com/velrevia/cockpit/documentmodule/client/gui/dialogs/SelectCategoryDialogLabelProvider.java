/*
 * Supplies the text and icon for each element of the category selection tree, testing the
 * element's type in a fixed order: the tree root first, then Category, then any other IModuleData.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.gui.CategoryRoot;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels for the category selection tree: the tree root gets a fixed label and no icon,
 * categories show their name and their status icon.
 */
public class SelectCategoryDialogLabelProvider extends LabelProvider {

	@Override
	public Image getImage(final Object element) {
		// The root is tested first, so it gets no icon whatever other type it may also have.
		if (element instanceof CategoryRoot) {
			return null;
		}
		// The null check keeps getImage from being called on a missing icon; such elements show no
		// image.
		if (element instanceof IModuleData && ((IModuleData) element).getStatusDependentIcon() != null) {
			return ((IModuleData) element).getStatusDependentIcon().getImage();
		}
		return null;
	}

	@Override
	public String getText(final Object element) {
		if (element instanceof CategoryRoot) {
			return Messages.getString("SelectCategoryDialog.RootLabel"); //$NON-NLS-1$
		}
		// If a Category is also IModuleData, this earlier test decides, and its name's display
		// string wins over the generic display representation.
		if (element instanceof Category) {
			return ((Category) element).getName().getDisplayStringRepresentation();
		}
		if (element instanceof IModuleData) {
			return ((IModuleData) element).getDisplayRepresentation();
		}
		// Anything else falls back to LabelProvider, which uses the element's toString, or an
		// empty string for null.
		return super.getText(element);
	}
}
