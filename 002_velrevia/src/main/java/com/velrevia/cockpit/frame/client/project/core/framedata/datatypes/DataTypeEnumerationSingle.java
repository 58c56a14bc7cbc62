/*
 * Offers a single choice from an enumeration value range, where a value is a list of
 * EnumerationEntry: an empty list means nothing is chosen and a one-element list holds the chosen
 * entry. The editing control is a read-only Combo whose items carry their value lists as widget
 * data, keyed by the item index as a string. setContentForSWTControl reads that data to preselect
 * the initial value, and the selection listener reads it to report changes. Parsing text matches
 * the same labels the combo shows.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class DataTypeEnumerationSingle extends DataTypeEnumerationNEW {

    public DataTypeEnumerationSingle(IAttributeTypeDataType baseDataType, IValueRange baseValueRange) {
        super(baseDataType, baseValueRange, false, false);
    }

    /**
     * Builds the combo so that item i keeps its value under key String.valueOf(i). For a range [A,
     * B] the items are "", A's label and B's label, with data "0" to an empty list, "1" to [A] and
     * "2" to [B]. All data must be set before setContentForSWTControl runs, because it searches by
     * that data.
     */
    protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue, IValueRange valueRange) {
        @SuppressWarnings("unchecked")
        List<EnumerationEntry> values = (List<EnumerationEntry>) valueRange.getValueRange();
        final Combo combo = new Combo(parent, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // first item is the empty selection
        List<EnumerationEntry> value = Collections.emptyList();
        combo.add("");
        int index = combo.getItemCount() - 1;
        combo.setData(Integer.toString(index), value);
        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
            EnumerationEntry entry = (EnumerationEntry) iterator.next();
            // Labels come from the base data type with the default locale and no value range,
            // which is the same formatting getAttributeValueFromString compares against.
            String string = getBaseDataType().getValueAsSingleLineString(entry.getValue(), null, "", Locale.getDefault());
            value = Collections.singletonList(entry);
            combo.add(string);
            index = combo.getItemCount() - 1;
            combo.setData(Integer.toString(index), value);
        }

        // Preselection runs before the selection listener is attached, so the initial value is not
        // reported as a change.
        setContentForSWTControl(combo, initialValue);
        final AbstractDataType.SWTControlForModification wrapper = new AbstractDataType.SWTControlForModification(combo, null);
        combo.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                int selIndex = combo.getSelectionIndex();
                // An index of -1 means no item is chosen, so nothing is reported.
                if (selIndex > -1) {
                    Object newValue = combo.getData(Integer.toString(selIndex));
                    informSWTModifyListeners(wrapper, newValue, null);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        return wrapper;
    }

    /**
     * Expects value to be a list of EnumerationEntry, and only its first element counts. That
     * element is matched by equals against each item's one-element list. An empty list, or an
     * entry that is not in the range, leaves no item selected at all, not even the blank first
     * item.
     */
    private void setContentForSWTControl(Combo combo, Object value) {
        @SuppressWarnings("unchecked")
        List<EnumerationEntry> selectedEntries = (List<EnumerationEntry>) value;
        if (!selectedEntries.isEmpty()) {
            EnumerationEntry selectedEntry = selectedEntries.iterator().next();
            int entriesCount = combo.getItemCount();
            for (int i = 0; i < entriesCount; i++) {
                String index = Integer.toString(i);
                @SuppressWarnings("unchecked")
                List<EnumerationEntry> entry = (List<EnumerationEntry>) combo.getData(index);
                if (!entry.isEmpty()) {
                    if (entry.iterator().next().equals(selectedEntry)) {
                        combo.select(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns a one-element list with the first entry whose label equals the text exactly, or null
     * if none does. An empty string therefore gives null rather than the empty list, unless some
     * entry's label is itself empty.
     */
    public Object getAttributeValueFromString(String valueAsString, IValueRange valueRange, String separator) {
        @SuppressWarnings("unchecked")
        List<EnumerationEntry> values = (List<EnumerationEntry>) valueRange.getValueRange();
        
        for(Iterator i = values.listIterator(); i.hasNext(); ) {
            EnumerationEntry entry = (EnumerationEntry) i.next();
            if(this.getBaseDataType().getValueAsSingleLineString(entry.getValue(),null,"", Locale.getDefault()).equals(valueAsString)) {
                return Collections.singletonList(entry);
            }
        }
        return null;
    }
}
