/*
 * Supplies the wizard descriptions offered for a given selected element.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import java.util.List;

public interface IWizardProvider {
	public List<? extends IWizardDescription> getWizardDescriptions(final Object selectedElement);
}
