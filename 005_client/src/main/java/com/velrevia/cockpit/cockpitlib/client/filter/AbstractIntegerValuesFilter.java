/*
 * Filters viewer elements by an int from getIntegerAttribute, passing only values held in a set of
 * allowed integers. The set is stored as semicolon-separated text such as "3;7", which
 * setFilterValue parses before the base class sends its change notice. resetValue empties the set,
 * so an active filter then rejects every element of a matching type.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.lib.stringtools.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractIntegerValuesFilter extends AbstractFilter {

    private final Set<Integer> passValues = new HashSet<Integer>();

    private static final char SEMICOLON = ';';

    @Override
    public boolean doesItemPassFilter(final Viewer viewer, final Object parentElement, final Object element) {
        return doesItemPassFilter(element);
    }

    public boolean doesItemPassFilter(final Object element) {
        final Integer value = new Integer(getIntegerAttribute(element));

        return passesFilter(value);
    }

    /**
     * Protected so a subclass can change the membership test.
     */
    protected boolean passesFilter(final Integer value) {
        return passValues.contains(value);
    }

    /**
     * Replaces the previous set. Duplicates collapse, and a non-numeric entry throws
     * NumberFormatException.
     */
    public void initWithSemicolonSeparatedString(final String valueString) {
        if (valueString != null && valueString.length() > 0) {
            final List<String> values = StringUtil.split(valueString, SEMICOLON);

            passValues.clear();

            for (final String element : values) {
                passValues.add(Integer.valueOf(element));
            }
        } else {
            passValues.clear();
        }
    }

    /**
     * Entries follow the set's iteration order, which need not match the order in which they were
     * given.
     */
    public String getValuesAsSemicolonSeparatedString() {
        if (passValues.isEmpty()) {
            return "";
        }

        final StringBuilder valueString = new StringBuilder();

        for (final Integer value : passValues) {
            if (valueString.length() > 0) {
                valueString.append(SEMICOLON);
            }
            valueString.append(String.valueOf(value));
        }

        return valueString.toString();
    }

    /**
     * A null collection just empties the set.
     */
    public void setPassValues(final Collection<Integer> values) {
        passValues.clear();
        if (values != null) {
            passValues.addAll(values);
        }
    }

    public List<Integer> getPassValues() {
        return new ArrayList<Integer>(passValues);
    }

    protected abstract int getIntegerAttribute(Object element);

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
