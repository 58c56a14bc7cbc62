/*
 * Filters viewer elements by a short from getShortAttribute, passing only values held in a set of
 * allowed shorts. The set is stored as semicolon-separated text, which setFilterValue parses
 * before the base class sends its change notice. resetValue empties the set, so an active filter
 * then rejects every element of a matching type.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.lib.stringtools.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractShortValuesFilter extends AbstractFilter {

    private final HashSet<Short> passValues = new HashSet<Short>();

    private static final char SEMICOLON = ';';

    @Override
    public boolean doesItemPassFilter(final Viewer viewer, final Object parentElement, final Object element) {
        return doesItemPassFilter(element);
    }

    public boolean doesItemPassFilter(final Object element) {
        // Boxing to Short matters here: the set holds Short keys, so a value boxed as Integer
        // would never be found.
        final Short value = getShortAttribute(element);
        return passValues.contains(value);
    }

    /**
     * Replaces the previous set. An entry that is non-numeric or outside the short range, such as
     * 40000, throws NumberFormatException.
     */
    public void initWithSemicolonSeparatedString(final String valueString) {
        if (valueString != null && valueString.length() > 0) {
            final ArrayList<String> values = StringUtil.split(valueString, SEMICOLON);

            passValues.clear();

            for (final String element : values) {
                passValues.add(Short.valueOf(element));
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

        for (final Short passValue : passValues) {
            if (valueString.length() > 0) {
                valueString.append(SEMICOLON);
            }
            valueString.append(String.valueOf(passValue));
        }

        return valueString.toString();
    }

    public void setPassValues(final Collection<Short> values) {
        passValues.clear();
        if (values != null) {
            passValues.addAll(values);
        }
    }

    /**
     * Returns a copy, so changes to it do not reach the filter.
     */
    public Set<Short> getPassValues() {
        return new HashSet<Short>(passValues);
    }

    protected abstract short getShortAttribute(Object element);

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
