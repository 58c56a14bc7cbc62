/*
 * Adds an include-or-invert choice to the sorted text-value list, with two radio buttons placed
 * above the inherited list. The invert flag is a working copy: it is read from the filter in the
 * constructor and on reset, taken from the radios in updateFilter, and written to the filter in
 * doConfirmSelection before the parent writes its own values.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class InvertibleTableListFilterItem extends SortedTableListFilterItem {

	private Button isNotInverted;
	private Button isInverted;
	private boolean invert;

	public InvertibleTableListFilterItem(final String name, final AbstractTextValuesFilter filter) {
		super(name, filter);
		this.invert = filter.isInvert();
	}

	@Override
	public String getFilterInfo() {

		final String filterInfo = super.getFilterInfo();
		if ((filterInfo == null) || (filterInfo.length() == 0)) {
			/**
			 * No prefix for 'inverted' when NO filter column value is checked.
			 */
			return null;
		}
		// Only a non-empty parent text gets the localised prefix that marks the inverted case.
		if (this.invert) {
			return Messages.getString("InvertableTableListFilterItem.0") + filterInfo; //$NON-NLS-1$
		}
		else {
			return filterInfo;
		}
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public Control createContent(final Composite parent) {

		// An outer container stacks the radio group above the list that the parent builds.
		final Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout());
		final GridData containerData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(containerData);

		final Group group = new Group(container, SWT.NULL);
		final GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 2;
		group.setLayout(groupLayout);

		final GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(groupData);

		this.isNotInverted = new Button(group, SWT.RADIO);
		this.isNotInverted.setText(Messages.getString("InvertableTableListFilterItem.1")); //$NON-NLS-1$
		// The initial radio state comes from the filter, not from the working invert flag.
		this.isNotInverted.setSelection(!this.filter.isInvert());

		this.isInverted = new Button(group, SWT.RADIO);
		this.isInverted.setText(Messages.getString("InvertableTableListFilterItem.2")); //$NON-NLS-1$
		this.isInverted.setSelection(this.filter.isInvert());

		// SWT sends selection events to a radio button both when it is chosen and when it loses
		// selection, so this one listener also reacts to clicks on the inverted button.
		this.isNotInverted.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				updateFilter();
				fireValueChanged();
			}
		});

		// The parent builds its list inside the container, below the radio group.
		super.createContent(container);
		return container;
	}

	@Override
	protected void updateFilter() {
		super.updateFilter();
		// The flag is derived from the non-inverted radio and read after the parent's update.
		this.invert = !this.isNotInverted.getSelection();
		if (isUserConfirmationNecessary() == false) {
			confirmSelection();
		}
	}

	@Override
	public void doConfirmSelection() {
		this.filter.setInvert(this.invert);
		super.doConfirmSelection();
	}

	@Override
	public void resetFilterValueToFilterState() {
		this.invert = this.filter.isInvert();
		super.resetFilterValueToFilterState();
	}

}
