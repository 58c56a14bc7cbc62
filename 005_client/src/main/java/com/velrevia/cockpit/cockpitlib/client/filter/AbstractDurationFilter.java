/*
 * Filters viewer elements by a long duration from getDurationAttribute against one or two stored
 * durations, using greater-or-equal, less-or-equal, inclusive between or equality. The element's
 * value and both stored values are each passed through a ValueRangeHelperDuration built with the
 * current unit, and the comparison uses those results rather than the raw numbers. Settings
 * round-trip as "method:unit:first:second". The constructor calls resetValue so the wrappers exist
 * before any other call.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.valueranges.ValueRangeHelperDuration;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractDurationFilter extends AbstractFilter {
    public static final String FILTER_METHOD_GREATER = "filtermethod-greater"; //$NON-NLS-1$
    public static final String FILTER_METHOD_LESS = "filtermethod-less"; //$NON-NLS-1$
    public static final String FILTER_METHOD_BETWEEN = "filtermethod-between"; //$NON-NLS-1$
    public static final String FILTER_METHOD_EQUALS = "filtermethod-equal"; //$NON-NLS-1$

    private static final char SEPARATOR = ':';

    /**
     * resetValue replaces these with new wrappers, while the setters change the value inside the
     * current wrapper.
     */
    private LongWrapper firstDuration;
    private LongWrapper secondDuration;
    private int unit;
    private String filterMethod;

    /**
     * Creates a new instance of <code>AbstractDurationFilter</code> with default filtermethod "greater" and durations "0".
     */
    public AbstractDurationFilter() {
        resetValue();
    }

    @Override
    public String getFilterValue() {
        // For example, greater with unit 2 and durations 30 and 0 gives
        // "filtermethod-greater:2:30:0".
        return filterMethod + SEPARATOR + unit + SEPARATOR + firstDuration.getValue() + SEPARATOR + secondDuration.getValue();
    }

    /**
     * Reads the four parts by position. If a number fails to parse, the method and durations fall
     * back to the defaults, but unit is not reset and keeps whatever it held after the attempt.
     * The base class is notified with the given text in every case.
     */
    @Override
    public void setFilterValue(final String value) {
        try {
            final List<String> parts = StringUtil.split(value, SEPARATOR, -1);

            filterMethod = parts.get(0);
            unit = Integer.parseInt(parts.get(1));
            firstDuration.setValue(Long.parseLong(parts.get(2)));
            secondDuration.setValue(Long.parseLong(parts.get(3)));
        } catch (final NumberFormatException nfE) {
            resetValue();
        } catch (final ArrayIndexOutOfBoundsException aioobE) {
            resetValue();
        }
        super.setFilterValue(value);
    }

    /**
     * Sets greater with both durations 0. Unit is left unchanged, and 0 is its default before any
     * value is set.
     */
    @Override
    public void resetValue() {
        filterMethod = FILTER_METHOD_GREATER;
        firstDuration = new LongWrapper(0L);
        secondDuration = new LongWrapper(0L);
    }

    /**
     * Three helpers are built for every element checked. A method matching none of the constants
     * lets every element pass.
     */
    @Override
    public boolean doesItemPassFilter(final Viewer viewer, final Object parentElement, final Object element) {
        final long objectsValue = getDurationAttribute(element);

        final ValueRangeHelperDuration valueRangeHelperObjectsDuration = new ValueRangeHelperDuration(unit, new LongWrapper(objectsValue));
        final long objectsDurationValue = valueRangeHelperObjectsDuration.getDurationAsValue();

        final ValueRangeHelperDuration valueRangeHelperFirstDuration = new ValueRangeHelperDuration(unit, firstDuration);
        final long firstDurationValue = valueRangeHelperFirstDuration.getDurationAsValue();

        final ValueRangeHelperDuration valueRangeHelperSecondDuration = new ValueRangeHelperDuration(unit, secondDuration);
        final long secondDurationValue = valueRangeHelperSecondDuration.getDurationAsValue();

        // Greater, less and equals use only the first duration; the second matters only for
        // between.
        if (filterMethod.equals(FILTER_METHOD_GREATER)) {
            if (objectsDurationValue >= firstDurationValue) {
                return true;
            } else {
                return false;
            }
        } else if (filterMethod.equals(FILTER_METHOD_LESS)) {
            if (objectsDurationValue <= firstDurationValue) {
                return true;
            } else {
                return false;
            }
        } else if (filterMethod.equals(FILTER_METHOD_BETWEEN)) {
            if (objectsDurationValue >= firstDurationValue && objectsDurationValue <= secondDurationValue) {
                return true;
            } else {
                return false;
            }
        } else if (filterMethod.equals(FILTER_METHOD_EQUALS)) {
            if (objectsDurationValue == firstDurationValue) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    protected abstract long getDurationAttribute(Object element);

    public long getFirstDuration() {
        return firstDuration.getValue();
    }

    public long getSecondDuration() {
        return secondDuration.getValue();
    }

    public int getUnit() {
        return unit;
    }

    public String getFilterMethod() {
        return filterMethod;
    }

    public void setFirstDuration(final long value) {
        this.firstDuration.setValue(value);
    }

    public void setSecondDuration(final long value) {
        this.secondDuration.setValue(value);
    }

    public void setUnit(final int unit) {
        this.unit = unit;
    }

    public void setFilterMethod(final String method) {
        this.filterMethod = method;
    }
}
