package com.velrevia.lib.eclipse.gui.dialogs;

import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * A title area dialog that can offer a button listing the modification problems set on it; the
 * button is enabled while there are problems. Subclasses may act once the dialog is built, in
 * dialogConstructed.
 */
public class VelreviaTitleAreaDialog extends TitleAreaDialog {

	private static final int MODIFICATION_PROBLEMS_ID = IDialogConstants.CLIENT_ID + 1;

	private final boolean createModificationProblemButton;
	private final Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();


	public VelreviaTitleAreaDialog(Shell parentShell, boolean createModificationProblemButton) {
		super(parentShell);
		this.createModificationProblemButton = createModificationProblemButton;
	}

	public void create() {
		super.create();
		dialogConstructed();
	}

	/**
	 * Called once the dialog and its controls have been created.
	 */
	protected void dialogConstructed() {
	}

	protected void createButtonsForButtonBar(Composite parent) {
		if (this.createModificationProblemButton) {
			Button button = createButton(parent, MODIFICATION_PROBLEMS_ID, Messages.getString("VelreviaTitleAreaDialog.ModificationProblems"), false); //$NON-NLS-1$
			button.setEnabled(!this.modificationProblems.isEmpty());
		}
		super.createButtonsForButtonBar(parent);
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == MODIFICATION_PROBLEMS_ID) {
			new ModificationProblemsDialog(new ArrayList<IModificationProblem>(this.modificationProblems), getShell()).open();
		}
		else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Shows the help of the control that has the focus, or of its nearest parent that offers
	 * help, as the help button does.
	 */
	protected void helpPressed() {
		final Shell shell = getShell();
		if (shell == null || shell.isDisposed()) {
			return;
		}
		Control control = shell.getDisplay().getFocusControl();
		if (control == null || control.getShell() != shell) {
			control = shell;
		}
		while (control != null) {
			if (control.isListening(SWT.Help)) {
				control.notifyListeners(SWT.Help, new Event());
				return;
			}
			control = control.getParent();
		}
	}

	public void setModificationProblems(Collection<? extends IModificationProblem> modificationProblems) {
		this.modificationProblems.clear();
		if (modificationProblems != null) {
			this.modificationProblems.addAll(modificationProblems);
		}
		Button button = getButton(MODIFICATION_PROBLEMS_ID);
		if (button != null && !button.isDisposed()) {
			button.setEnabled(!this.modificationProblems.isEmpty());
		}
	}

	public Collection<IModificationProblem> getModificationProblems() {
		return new ArrayList<IModificationProblem>(this.modificationProblems);
	}
}
