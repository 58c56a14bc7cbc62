/*
 * Extends the message dialog with a column of radio buttons under the message, one per label. The
 * constructor picks the first enabled button as the starting choice, and createCustomArea builds
 * the buttons with that selection. Each button's listener records its index when it is chosen. The
 * choice lives in a field, so getSelectedRadioButton still answers after the dialog's widgets are
 * gone.
 */
package com.velrevia.lib.eclipse.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog that offers a choice among radio buttons below the message. Radio buttons
 * may be disabled; the first enabled one is chosen at the start.
 */
public class MessageAndRadioButtonDialog extends MessageDialog {

	private final String[] radioButtonLabels;
	private final boolean[] radioButtonsEnabled;
	private int selectedRadioButton;


	public MessageAndRadioButtonDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex, String[] radioButtonLabels, boolean[] radioButtonsEnabled) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
		this.radioButtonLabels = radioButtonLabels;
		this.radioButtonsEnabled = radioButtonsEnabled;
		// Stays -1 when there are no labels or every button is disabled.
		this.selectedRadioButton = -1;
		for (int i = 0; i < radioButtonLabels.length; i++) {
			if (isEnabled(i)) {
				this.selectedRadioButton = i;
				break;
			}
		}
	}

	/**
	 * A null array, or an index past its end, counts as enabled. Example: three labels with
	 * {false} leave buttons 1 and 2 enabled, and button 1 is chosen at the start.
	 */
	private boolean isEnabled(int index) {
		return this.radioButtonsEnabled == null || index >= this.radioButtonsEnabled.length || this.radioButtonsEnabled[index];
	}

	protected Control createCustomArea(Composite parent) {
		Composite radioArea = new Composite(parent, SWT.NONE);
		radioArea.setLayout(new GridLayout());
		// Fills the width but takes only the height it needs.
		radioArea.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
		for (int i = 0; i < this.radioButtonLabels.length; i++) {
			final int index = i;
			Button radioButton = new Button(radioArea, SWT.RADIO);
			radioButton.setText(this.radioButtonLabels[i]);
			radioButton.setEnabled(isEnabled(i));
			radioButton.setSelection(i == this.selectedRadioButton);
			radioButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Radio buttons send a selection event when they are deselected too, so only
					// the newly selected button records its index.
					if (((Button) e.widget).getSelection()) {
						MessageAndRadioButtonDialog.this.selectedRadioButton = index;
					}
				}
			});
		}
		return radioArea;
	}

	/**
	 * The index of the chosen radio button; -1 if none could be chosen.
	 */
	public int getSelectedRadioButton() {
		return this.selectedRadioButton;
	}
}
