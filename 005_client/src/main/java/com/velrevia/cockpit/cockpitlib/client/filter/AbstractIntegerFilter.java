/*
 * Filters viewer elements by a long value from getIntegerAttribute against one or two stored
 * bounds, using greater-or-equal, less-or-equal, inclusive between or equality. Settings
 * round-trip as "method:first:second". The constructor calls resetValue so that filterMethod is
 * set before the first comparison.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.lib.stringtools.StringUtil;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractIntegerFilter extends AbstractFilter {
    public static final String FILTER_METHOD_GREATER = "filtermethod-greater"; //$NON-NLS-1$
    public static final String FILTER_METHOD_LESS = "filtermethod-less"; //$NON-NLS-1$
    public static final String FILTER_METHOD_BETWEEN = "filtermethod-between"; //$NON-NLS-1$
    public static final String FILTER_METHOD_EQUALS = "filtermethod-equal"; //$NON-NLS-1$

    private static final char SEPARATOR = ':';

    private long firstValue;
    private long secondValue;
    private String filterMethod;

    /**
     * Creates a new instance of <code>AbstractIntegerFilter</code>.
     */
    public AbstractIntegerFilter() {
        resetValue();
    }

    @Override
    public String getFilterValue() {
        // For example, between with bounds 10 and 20 gives "filtermethod-between:10:20".
        return filterMethod + SEPARATOR + firstValue + SEPARATOR + secondValue;
    }

    /**
     * Parts are read by position. A number that fails to parse resets to greater with 0 and 0,
     * which lets every non-negative value pass. The base class is still notified with the text as
     * given.
     */
    @Override
    public void setFilterValue(final String value) {
        try {
            final List<String> parts = StringUtil.split(value, SEPARATOR, -1);
            filterMethod = parts.get(0);
            firstValue = Long.parseLong(parts.get(1));
            secondValue = Long.parseLong(parts.get(2));
        } catch (final NumberFormatException nfE) {
            resetValue();
        } catch (final ArrayIndexOutOfBoundsException aioobE) {
            resetValue();
        }
        super.setFilterValue(value);
    }

    @Override
    public void resetValue() {
        filterMethod = FILTER_METHOD_GREATER;
        firstValue = 0;
        secondValue = 0;
    }

    @Override
    public boolean doesItemPassFilter(final Viewer viewer, final Object parentElement, final Object element) {

        final long objectsValue = getIntegerAttribute(element);

        // Bounds are inclusive: with between 10 and 20, the values 10 and 20 pass and 21 does not.
        // A method matching none of the constants lets every element pass.
        if (filterMethod.equals(FILTER_METHOD_GREATER)) {
            if (objectsValue >= firstValue) {
                return true;
            } else {
                return false;
            }
        } else if (filterMethod.equals(FILTER_METHOD_LESS)) {
            if (objectsValue <= firstValue) {
                return true;
            } else {
                return false;
            }
        } else if (filterMethod.equals(FILTER_METHOD_BETWEEN)) {
            if (objectsValue >= firstValue && objectsValue <= secondValue) {
                return true;
            } else {
                return false;
            }
        } else if (filterMethod.equals(FILTER_METHOD_EQUALS)) {
            if (objectsValue == firstValue) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    protected abstract long getIntegerAttribute(Object element);

    public long getFirstValue() {
        return firstValue;
    }

    public long getSecondValue() {
        return secondValue;
    }

    public String getFilterMethod() {
        return filterMethod;
    }

    /**
     * These setters change the bounds without notifying the filter item, unlike setFilterValue.
     */
    public void setFirstValue(final long value) {
        this.firstValue = value;
    }

    public void setSecondValue(final long value) {
        this.secondValue = value;
    }

    public void setFilterMethod(final String method) {
        this.filterMethod = method;
    }
}
