package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for selecting a category: each category shows its name and its status-dependent
 * icon, as in the data view's tree column.
 */
public class SelectCategoryDialogLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof IModuleData) {
			return ((IModuleData) element).getDisplayRepresentation();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IModuleData) {
			return ((IModuleData) element).getStatusDependentIcon().getImage();
		}
		return null;
	}
}
