/*
 * Filters items by checking whether a string attribute, supplied by a subclass, contains the
 * current filter text. The filter text lives in a mutable ValueString here, not in the superclass,
 * which is always given an empty value. A separate value range helper, also supplied by the
 * subclass, carries the UI-side value and display format.
 */
package com.velrevia.cockpit.modulelib2.client.gui.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.valueranges.IString;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueString;

import org.eclipse.jface.viewers.Viewer;

/**
 * A filter for values that are represented by the {@link IString} interface.
 */
public abstract class AbstractStringValueFilter extends AbstractFilter {

    /** The ValueString representing the filter */
    protected IString filterString = new ValueString("");

    private final IValueRangeHelperText valueRangeHelper;

    private static final ILogger logger = Logger.getLogger(AbstractStringValueFilter.class);

    /*
     * Constructors
     */

    /**
     * Creates a new AbstractStringValueFilter.
     */
    public AbstractStringValueFilter() {
        super();

        // The abstract method runs during superclass construction, before any subclass field
        // initializers run, so an implementation must not rely on subclass fields.
        valueRangeHelper = getValueRangeHelper();
    }

    protected abstract IValueRangeHelperText getValueRangeHelper();

    /**
     * The viewer and parent are ignored, so filtering depends only on the element itself.
     */
    public boolean doesItemPassFilter(final Viewer viewer, final Object parentElement, final Object element) {
        return doesItemPassFilter(element);
    }

    /**
     * An item passes if its value is set and contains the filter string.
     */
    public boolean doesItemPassFilter(final Object element) {
        // An item whose attribute value is null always fails the filter, whatever the filter text
        // is.
        final String filterAttribute = getStringAttribute(element).getValue();
        if (filterAttribute != null) {
            // A null filter string lets every item with a set value pass. Otherwise the
            // containment test is delegated, for example attribute "Pump A" against filter "Pump".
            if (filterString != null) return StringUtil.containsSubstring(filterAttribute, filterString.getValue());
            return true;
        }
        else return false;
    }

    protected abstract IString getStringAttribute(Object element);

    public void init(final String valueString) {
        // Replaces the ValueString object, whereas setFilterValue changes the value inside the
        // existing one.
        filterString = new ValueString(valueString);
    }

    public String getFilterValue() {
        return this.filterString.getValue();
    }

    @Override
    public void setFilterValue(final String s) {
        // Null is stored as the empty string, so getFilterValue does not return null after this
        // call.
        if (s != null) this.filterString.setValue(s);
        else this.filterString.setValue("");

        // The superclass always receives an empty value, and the real filter text stays in
        // filterString.
        super.setFilterValue("");
    }

    public void setFilterFromUI(final String value) {
        // Writes only to the value range helper, so filterString keeps its current value.
        valueRangeHelper.setPersistentValue(value);
    }

    public String getUIRepresentation() {
        return valueRangeHelper.getDisplayFormat();
    }

    public void resetValue() {
        // Clearing goes through setFilterValue, so the superclass is also reset to empty.
        this.setFilterValue("");
    }

}
