/*
 * Filters viewer elements by an int index from getDiscreteIndex, passing only indexes held in a
 * set of allowed values. The set is stored as semicolon-separated text, which setFilterValue
 * parses before the base class sends its change notice. Resetting empties the set, so an active
 * filter then rejects every element of a matching type.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.lib.stringtools.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractDiscreteValueFilter extends AbstractFilter {

    private static final char SEPARATOR = ';';

    /**
     * A set, so duplicates collapse, and its iteration order, and with it the order of the saved
     * text, need not follow the input order.
     */
    private final HashSet<Integer> passValues = new HashSet<Integer>();

    @Override
    public boolean doesItemPassFilter(final Viewer viewer, final Object parentElement, final Object element) {
        return doesItemPassFilter(element);
    }

    private boolean doesItemPassFilter(final Object element) {
        final int objectsIndex = getDiscreteIndex(element);
        return passesFilter(objectsIndex);
    }

    private boolean passesFilter(final int index) {
        return passValues.contains(index);
    }

    /**
     * Clears before adding, so the text replaces the previous set. A non-numeric entry throws
     * NumberFormatException, leaving the entries added before it.
     */
    public void initWithSemicolonSeparatedString(final String valueString) {
        if (valueString != null && valueString.length() > 0) {
            final List<String> values = StringUtil.split(valueString, SEPARATOR);

            passValues.clear();

            for (final String value : values) {
                passValues.add(Integer.valueOf(value));
            }
        } else {
            passValues.clear();
        }
    }

    public String getValuesAsSemicolonSeparatedString() {
        if (passValues.isEmpty()) {
            return "";
        }

        final StringBuilder valueString = new StringBuilder();

        for (final Integer passValue : passValues) {
            if (valueString.length() > 0) {
                valueString.append(SEPARATOR);
            }
            valueString.append(passValue);
        }

        return valueString.toString();
    }

    /**
     * Replaces the set's contents with the list's values.
     */
    public void setPassValues(final List<Integer> values) {
        passValues.clear();
        passValues.addAll(values);
    }

    public List<Integer> getPassValues() {
        return new ArrayList<Integer>(passValues);
    }

    protected abstract int getDiscreteIndex(Object element);

    @Override
    public String getFilterValue() {
        return getValuesAsSemicolonSeparatedString();
    }

    @Override
    public void setFilterValue(final String value) {
        initWithSemicolonSeparatedString(value);
        super.setFilterValue(value);
    }

    @Override
    public void resetValue() {
        setFilterValue("");
    }
}
