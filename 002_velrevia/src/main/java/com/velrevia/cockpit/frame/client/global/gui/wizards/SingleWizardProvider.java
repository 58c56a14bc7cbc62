package com.velrevia.cockpit.frame.client.global.gui.wizards;

import java.util.Arrays;
import java.util.List;

/**
 * Implements a Wizard provider that only supports a single wizard.
 * 
 * The provider is its own and only wizard description; subclasses implement the
 * IWizardDescription methods, e.g. validForSelectedElement to decide whether the wizard
 * is applicable to the selected element.
 */
public abstract class SingleWizardProvider implements IWizardProvider, IWizardDescription {

	/**
	 * Always returns a one-element list holding this provider, whatever is selected. Filtering is
	 * left to validForSelectedElement. Arrays.asList gives a fixed-size list, so callers cannot
	 * add or remove entries.
	 */
	public List /*of IWizardDescription*/ getWizardDescriptions(Object selectedItem) {
		return Arrays.asList(new IWizardDescription[]{this});
	}
	
}
