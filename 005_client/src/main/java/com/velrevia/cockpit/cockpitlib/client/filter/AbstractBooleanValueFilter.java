/*
 * Filters viewer elements by comparing a boolean read from each element through
 * getBooleanAttribute with one stored value, and passes only exact matches. The value is kept as
 * the text "true" or "false" for storage, and changing it through setFilterValue also notifies the
 * base class.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractBooleanValueFilter extends AbstractFilter {

    private boolean value;

    @Override
    public boolean doesItemPassFilter(final Viewer viewer, final Object parentElement, final Object element) {
        return doesItemPassFilter(element);
    }

    public boolean doesItemPassFilter(final Object element) {
        final boolean booleanAttribte = getBooleanAttribute(element);

        if (booleanAttribte == value) {
            return true;
        }
        return false;

    }

    /**
     * Parses the same way as setFilterValue, where only a case-insensitive "true" gives true, but
     * it does not call the base class, so no change notice is sent.
     */
    public void setup(final String stringValue) {
        this.value = Boolean.valueOf(stringValue).booleanValue();
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(final boolean value) {
        this.value = value;
    }

    public String getSettingsAsString() {
        return String.valueOf(value);
    }

    protected abstract boolean getBooleanAttribute(Object element);

    @Override
    public String getFilterValue() {
        return Boolean.toString(value);
    }

    @Override
    public void setFilterValue(final String value) {
        this.value = Boolean.valueOf(value).booleanValue();
        super.setFilterValue(value);
    }

    @Override
    public void resetValue() {
        setFilterValue(Boolean.toString(false));
    }
}
