/*
 * Shows a list of strings as a checkbox table and records the zero-based indices of the checked
 * rows. createDialogArea builds a label beside the table, checks the rows named by in-range
 * preselection indices, and seeds the selection list from the rows that end up checked. On every
 * selection event it rebuilds that list from all checked rows. getSelection returns the same list
 * object the dialog keeps, so the list reflects the last table event before the caller reads it.
 * Title, message and label are handled by UserRequestDialog.
 */
package com.velrevia.cockpit.docgen.provider.dialogs;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class MultipleStringSelectionDialog extends UserRequestDialog{
	
	private static final ILogger LOGGER = Logger.getLogger(MultipleStringSelectionDialog.class);
	
	private final List<String> availableList;
	private final List<Integer> indexListOfPreselection;
	/**
	 * Kept in ascending row order with no duplicates; it stays empty until createDialogArea runs.
	 */
	private final List<Integer> indexListOfSelection = new ArrayList<Integer>();
	
	public MultipleStringSelectionDialog(final Shell parentShell, final String title, final String message, final String label, final List<String> availableList, final List<Integer> indexListOfPreselection) {
		super(parentShell, title, message, label);
		this.availableList = availableList;
		this.indexListOfPreselection = indexListOfPreselection;
	}
	
	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = new Composite(parent, SWT.BORDER);
		
		area.setLayoutData(new GridData(
				GridData.FILL, GridData.FILL, true, false));
	
	    
		// Two columns hold the label on the left and the table on the right.
		final GridLayout gl = new GridLayout(2, false);
		area.setLayout(gl);
		
		final Label lblLabel = new Label(area, SWT.NONE);
		lblLabel.setText(this.label);
		lblLabel.setLayoutData(new GridData(
				GridData.FILL, GridData.FILL, false, false));
		
		
		// SWT.CHECK gives each row a checkbox, and the dialog records the checked state, not the
		// highlighted row.
		final int options = SWT.CHECK | SWT.MULTI;
			 
		final Table table = new Table(area, options);
		final GridData gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		// The table is fixed at 250 pixels high, so long lists scroll instead of stretching the
		// dialog.
		gd.heightHint = 250;
		table.setLayoutData(gd);
		table.setHeaderVisible(false);
		table.setLinesVisible(true);
		for (final String entry : this.availableList) {
			final TableItem tableItem = new TableItem(table, SWT.LEFT);
			tableItem.setText(entry);
		}
		
		// Negative or out-of-range preselection indices are skipped, and a duplicate index just
		// checks the same row again. For example, with 3 entries and a preselection of [1, 5, -1],
		// only row 1 is checked.
		for (final int index : this.indexListOfPreselection) {
			if (index >= 0 && index < table.getItemCount()) {
				table.getItem(index).setChecked(true);
			}
		}
		
		// the preselected entries are the selection until the user changes it
		for (int i = 0; i < table.getItemCount(); ++i) {
			// The seed comes from scanning the table instead of copying the preselection, so
			// invalid and duplicate indices are dropped. In the example above the list becomes
			// [1].
			if (table.getItem(i).getChecked()) {
				this.indexListOfSelection.add(new Integer(i));
			}
		}
		
		table.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(final SelectionEvent e) {
                // The list is cleared and rebuilt on each event, and toggling a checkbox arrives
                // as a selection event. This keeps the list equal to the set of checked rows,
                // whatever was clicked.
                MultipleStringSelectionDialog.this.indexListOfSelection.clear();
				for (int i = 0; i < table.getItemCount(); ++i) {
                    final TableItem item = table.getItem(i);
                    if (item.getChecked()) {
                        MultipleStringSelectionDialog.this.indexListOfSelection.add(new Integer(i));
                    }
                }
            }

            @Override
			public void widgetDefaultSelected(final SelectionEvent e) {
            	// A default selection, such as Enter or a double-click on a row, runs the same
            	// rebuild, so both event paths leave the same result.
            	MultipleStringSelectionDialog.this.indexListOfSelection.clear();
				for (int i = 0; i < table.getItemCount(); ++i) {
                    final TableItem item = table.getItem(i);
                    if (item.getChecked()) {
                        MultipleStringSelectionDialog.this.indexListOfSelection.add(new Integer(i));
                    }
                }
            }
        });
		
		
		return area;
	}
	
	/**
	 * The internal list is returned, not a copy, so a caller that changes it also changes the
	 * dialog's state.
	 */
	public List<Integer> getSelection() {
		return this.indexListOfSelection;
	}
	
}
