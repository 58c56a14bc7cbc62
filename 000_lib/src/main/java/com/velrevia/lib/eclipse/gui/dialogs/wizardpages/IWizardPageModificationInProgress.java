package com.velrevia.lib.eclipse.gui.dialogs.wizardpages;

/**
 * A wizard page that can tell whether the user is in the middle of a modification, during which
 * the wizard must not be cancelled.
 */
public interface IWizardPageModificationInProgress {

	boolean getModificationInProgress();
}
