package com.velrevia.lib.eclipse.gui.dialogs;

import org.eclipse.jface.wizard.IWizard;

/**
 * A wizard shown in a VelreviaWizardDialog, which asks it before cancelling or closing and tells
 * it when the Next button is pressed.
 */
public interface IVelreviaWizard extends IWizard {

	boolean canCancel();

	boolean canClose();

	/**
	 * Whether the wizard's help is shown when cancelling or closing is refused, to tell why.
	 */
	boolean showHelpOnPreventedClose();

	/**
	 * Called when the Next button is pressed, before the next page is shown.
	 */
	default void nextPageRequested() {
	}
}
