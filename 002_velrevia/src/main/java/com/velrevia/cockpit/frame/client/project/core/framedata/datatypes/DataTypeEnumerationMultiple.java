/*
 * Defines the multiple-selection enumeration data type, whose value is a List of EnumerationEntry
 * taken from a list-shaped value range. For editing it builds a column of checkboxes, one per
 * range entry, and each click reports the current selection through the inherited modify-listener
 * call, keyed by the wrapper that is returned. Parsing splits text on a separator and maps each
 * trimmed part back to an entry by the entry's rendered text. The details view lists the selected
 * entries in range order.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class DataTypeEnumerationMultiple extends DataTypeEnumerationNEW {

	public DataTypeEnumerationMultiple(final IAttributeTypeDataType baseDataType, final IValueRange baseValueRange, final boolean tolerantConcerningValueRange) {
		// Passes true for multipleSelection, which also satisfies the superclass assertion that a
		// tolerant value range requires multiple selection.
		super(baseDataType, baseValueRange, true, tolerantConcerningValueRange);
	}


	@Override
	protected SWTControlForModification createSWTControlForModifying_internal(final Composite parent, final Object initialValue, final IValueRange valueRange) {
		// Only list-shaped ranges can be edited; any other range type falls through to the
		// ExInvalidDataType below.
		if (valueRange.getValueRange() instanceof List<?>) {
			final BaseComposite baseComposite = new BaseComposite(parent, (List<EnumerationEntry>) valueRange.getValueRange());
			@SuppressWarnings("rawtypes")
			final List<EnumerationEntry> selectedElements = (List<EnumerationEntry>) initialValue;
			// The initial value is cast to a list of entries and must not be null, because
			// setSelectedEntries calls contains on it.
			baseComposite.setSelectedEntries(selectedElements);

			final SWTControlForModification wrapper = new SWTControlForModification(baseComposite, null);
			// The key can only be set once the wrapper exists, because the wrapper is built around
			// the composite; clicks before this line would report a null key.
			baseComposite.setModificationListenerKey(wrapper);
			return wrapper;
		}
		throw new ExInvalidDataType(valueRange.getValueRange().getClass().toString(), java.util.List.class.toString());
	}

	/**
	 * Checkbox panel with one SWT.CHECK button per value-range entry, laid out in a single-column
	 * GridLayout.
	 */
	private class BaseComposite extends Composite {

		/**
		 * This is a LinkedHashMap, so iterating it follows the value range order.
		 * getSelectedEntries therefore returns entries in display order.
		 */
		private final Map<Button, EnumerationEntry> buttons_entry = new LinkedHashMap<Button, EnumerationEntry>();
		/**
		 * Wrapper passed back with each selection event so listeners can tell which control
		 * changed.
		 */
		private SWTControlForModification modificationListenerKey;
		private final int buttonStyle = SWT.CHECK;

		public BaseComposite(final Composite parent, final List<EnumerationEntry> valueRange) {
			super(parent, SWT.NONE);

			setLayout(new GridLayout());
			createContent(valueRange);
		}

		public void setModificationListenerKey(final SWTControlForModification key) {
			this.modificationListenerKey = key;
		}

		/**
		 * Only checks boxes whose entry is contained in the list, matched through the entries'
		 * equals; it never unchecks, so on a fresh panel every other box stays clear.
		 */
		public void setSelectedEntries(final List entriesToSelect) {
			for (final Entry<Button, EnumerationEntry> element : this.buttons_entry.entrySet()) {
				final EnumerationEntry entry = element.getValue();
				if (entriesToSelect.contains(entry)) {
					final Button button = element.getKey();
					button.setSelection(true);
				}
			}
		}

		/**
		 * Follows the map's insertion order, so with range [A, B, C] and B then A checked, the
		 * result is [A, B].
		 */
		public List<EnumerationEntry> getSelectedEntries() {
			final List<EnumerationEntry> selectedEntries = new ArrayList<EnumerationEntry>();
			for (final Entry<Button, EnumerationEntry> element : this.buttons_entry.entrySet()) {
				final Button button = element.getKey();
				if (button.getSelection()) {
					final EnumerationEntry entry = element.getValue();
					selectedEntries.add(entry);
				}
			}
			return selectedEntries;
		}

		@Override
		public void setEnabled(final boolean enabled) {
			for (final Button button : this.buttons_entry.keySet()) {
				button.setEnabled(enabled);
			}
		}

		private void createContent(final List<EnumerationEntry> valueRange) {
			for (final EnumerationEntry entry : valueRange) {
				final Button button = new Button(this, this.buttonStyle);
				button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				// The label is the base type's single-line text for the entry value, rendered with
				// no value range and a space separator.
				button.setText(getBaseDataType().getValueAsSingleLineString(entry.getValue(), null, " ", Locale.getDefault()));
				button.addSelectionListener(new SelectionListener() {

					public void widgetDefaultSelected(final SelectionEvent e) {
					}

					public void widgetSelected(final SelectionEvent e) {
						// Each click sends the whole current selection, not just the toggled
						// entry.
						DataTypeEnumerationMultiple.this.informSWTModifyListeners(BaseComposite.this.modificationListenerKey, getSelectedEntries(), null);

					}

				});

				this.buttons_entry.put(button, entry);
			}
		}
	}

	/**
	 * Returns the entries in input order, or null when any part matches no entry or when an entry
	 * occurs twice. The separator goes to String.split, so it is read as a regular expression.
	 */
	public Object getAttributeValueFromString(final String valueAsString, final IValueRange valueRange, final String separator) {
		final String[] parts = valueAsString.split(separator);
		final List<EnumerationEntry> multipleEnumerationValue = new ArrayList<EnumerationEntry>(parts.length);

		// Lookup from trimmed rendered text to entry; if two entries render to the same text, the
		// later one in the range replaces the earlier.
		final Map<String, EnumerationEntry> map_value_entry = new HashMap<String, EnumerationEntry>();
		@SuppressWarnings("rawtypes")
		final List valueRangeValues = (List) valueRange.getValueRange();
		for (final Object element : valueRangeValues) {
			final EnumerationEntry entry = (EnumerationEntry) element;
			String valueAsSingleLineString = getBaseDataType().getValueAsSingleLineString(entry.getValue(), null, "", Locale.getDefault());
			if (valueAsSingleLineString != null) {
				assert valueAsSingleLineString.trim().length() == 0 || valueAsSingleLineString.length() == valueAsSingleLineString.trim().length();
				valueAsSingleLineString = valueAsSingleLineString.trim();
			} else {
				assert false;
			}
			map_value_entry.put(valueAsSingleLineString, entry);
		}

		// Parts are trimmed before lookup, so with separator "," the input "Red, Blue" finds both
		// "Red" and "Blue".
		for (final String str_entry : parts) {
			final EnumerationEntry entry = map_value_entry.get(str_entry.trim());
			if (entry != null) {
				multipleEnumerationValue.add(entry);
			} else {
				return null;
			}
		}
		// Rejects duplicates: "Red,Blue,Red" yields three matches but a set of two, so the result
		// is null.
		if (new HashSet<EnumerationEntry>(multipleEnumerationValue).size() < multipleEnumerationValue.size()) {
			return null;
		}
		return multipleEnumerationValue;
	}

	@Override
	public DetailsElement getDetailsElement(final IAttributeType attributeType, final Object attributeValue, final Locale locale, final Shell shell,
			final IWorkbenchPage workbenchPage) {
		final DetailsValueList detailsValue = new DetailsValueList();
		final List<String> enumerationItems = getValueAsStrings(attributeValue, attributeType.getValueRange(), locale);
		// An empty selection is shown as a single "-" row.
		if (!enumerationItems.isEmpty()) {
			for (final String enumerationItem : enumerationItems) {
				detailsValue.addListElement(enumerationItem, null, null);
			}
		} else {
			detailsValue.addListElement("-", null, null);
		}
		// The element id joins the data type ID and the human-readable ID with a hyphen.
		return new DetailsElementList(attributeType.getCockpitDataTypeID() + "-" + attributeType.getHumanReadableID(), attributeType.getDisplayName(), detailsValue);
	}
}
