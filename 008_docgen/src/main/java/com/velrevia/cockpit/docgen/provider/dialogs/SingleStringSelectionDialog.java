/*
 * Offers a read-only drop-down of strings and records the zero-based index of the chosen entry.
 * createDialogArea fills the combo from availableList, selects the default index, and copies that
 * index into indexOfSelection. After that, every selection event overwrites the field with the
 * combo's current index. getSelection returns the stored index, which is the default until the
 * user picks another entry.
 */
package com.velrevia.cockpit.docgen.provider.dialogs;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SingleStringSelectionDialog extends UserRequestDialog {
	
	private static final ILogger LOGGER = Logger.getLogger(SingleStringSelectionDialog.class);

	private final List<String> availableList;
	private final int indexOfDefaultValue;
	/**
	 * Index into availableList. It is written only in createDialogArea and the listener, so it
	 * stays 0 until the dialog area is built.
	 */
	private int indexOfSelection;
	
	public SingleStringSelectionDialog(final Shell parentShell, final String title, final String message, final String label, final List<String> availableList, final int indexOfDefaultValue) {
		super(parentShell, title, message, label);
		this.availableList = availableList;
		this.indexOfDefaultValue = indexOfDefaultValue;
	}
	
	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = new Composite(parent, SWT.NONE);
		final GridLayout gl = new GridLayout(2, false);
		area.setLayout(gl);
		area.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		final Label lblLabel = new Label(area, SWT.NONE);
		lblLabel.setText(this.label);
		lblLabel.setLayoutData(new GridData(
				GridData.FILL, SWT.NONE, false, false));
		
		// SWT.READ_ONLY keeps the user from typing free text, so the shown text always matches
		// a pick from the list and indexOfSelection follows it.
		final Combo combo = new Combo(area, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(new GridData(
				GridData.FILL, SWT.NONE, true, false));
		for (final String entry : this.availableList) {
			combo.add(entry);
		}
		// Combo.select ignores an index outside the list and leaves no entry shown. The next line
		// still stores that index unchanged.
		combo.select(this.indexOfDefaultValue);
		this.indexOfSelection = this.indexOfDefaultValue;
		
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// getSelectionIndex gives -1 only when nothing is selected; a pick from a
				// read-only combo yields the picked entry's index.
				SingleStringSelectionDialog.this.indexOfSelection = combo.getSelectionIndex();
			}
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// Pressing Enter in the combo stores the index the same way as a mouse pick.
				SingleStringSelectionDialog.this.indexOfSelection = combo.getSelectionIndex();
			}
		});
		
		return area;
	}

	public int getSelection() {
		return this.indexOfSelection;
	}

}
