/*
 * Selects attributes whose value, a String holding epoch milliseconds, falls before, after or
 * strictly between the dates of an EODateFilterValue. A null filter, a filter of another type or a
 * non-String attribute value lets the attribute through, while an empty string is rejected.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;

import de.welreren.lib.xml.encoding.EOEncodableObject;

import java.util.Date;

public class DateAttributeFilter implements IAttributeFilter {

    private static final DateAttributeFilter instance = new DateAttributeFilter();

    private DateAttributeFilter() {
        // Singleton class
    }

    public static DateAttributeFilter getInstance() {
        return instance;
    }

    public boolean select(EOEncodableObject filterValue, IAttribute attribute) {
        if (filterValue == null) {
            return true;
        }

        if (!(filterValue instanceof EODateFilterValue) || !(attribute.getAttributeValue() instanceof String)) {
            return true;
        }

        final EODateFilterValue dateFilterValue = (EODateFilterValue) filterValue;

        final Date date1 = dateFilterValue.getDate1();
        final Date date2 = dateFilterValue.getDate2();
        final Date value = getDate(attribute.getAttributeValue());

        // getDate returns null only for the empty string, so an attribute with no date is dropped
        // by any date filter.
        if (value == null) {
            return false;
        }

        final int filterMethod = dateFilterValue.getFilterMethod();

        switch (filterMethod) {
            case EODateFilterValue.FILTER_METHOD_BEFORE:
                return value.before(date1);
            case EODateFilterValue.FILTER_METHOD_AFTER:
                return value.after(date1);
            // Both bounds are exclusive: with date1 at 1000 ms and date2 at 2000 ms, a value of
            // 1000 is rejected and 1500 is selected.
            case EODateFilterValue.FILTER_METHOD_BETWEEN:
                return value.after(date1) && value.before(date2);
            default:
                return true;
        }
    }

    public EOEncodableObject getStandardFilterValue() {
        return EODateFilterValue.STANDARD_FILTER_VALUE;
    }

    private Date getDate(Object date) {
        if (date instanceof String && !date.equals("")) {
            // A non-numeric string makes Long.parseLong throw NumberFormatException, which is not
            // caught here.
            return new Date(Long.parseLong((String) date));
        }
        return null;
    }
}
