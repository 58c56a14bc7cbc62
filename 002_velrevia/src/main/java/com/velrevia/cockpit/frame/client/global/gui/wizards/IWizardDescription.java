/*
 * Describes one wizard offered for a selected element: whether it applies, its icon, ID, name,
 * description, permission state and error text, and a factory for the wizard.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;

public interface IWizardDescription {
	boolean validForSelectedElement(final Object selectedElement);
	ImageDescriptor getImageDescriptor();
	String getID();
	String getName();
	String getDescription();
	IWizard getWizard(final Object selectedElement);
	boolean hasPermissionForSelectedElement(Object selectedElement);
	String getPermissionError();
}
