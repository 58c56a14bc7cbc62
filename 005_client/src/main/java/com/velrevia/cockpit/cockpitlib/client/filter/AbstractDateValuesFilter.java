/*
 * Filters viewer elements by a timestamp read through getDateAttribute, comparing by calendar day
 * against one or two stored dates. The chosen method is one of same day, on or after, on or
 * before, between, or no date at all. Settings round-trip as the text
 * "method;firstMillis;secondMillis", which init parses and getSettingsAsString writes, and
 * setFilterValue parses first and then lets the base class send its change notice. When no date is
 * stored, the getters fall back to the current time, so comparisons and saved text then use today.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractDateValuesFilter extends AbstractFilter {
    /**
     * Class logger
     */
    private static final ILogger logger = Logger.getLogger(AbstractDateValuesFilter.class);

    private static final char SEMICOLON = ';';

    public static final String FILTER_EQUALS = "is";

    public static final String FILTER_LESS_THAN = "before";

    public static final String FILTER_GREATER_THAN = "after";

    public static final String FILTER_BETWEEN = "between";

    public static final String FILTER_NULL = "null";

    /**
     * Holds one of the FILTER_ constants when set through the filterOn methods, but init and
     * setFilterMethod accept any text. A method matching none of the constants lets every element
     * that has a date pass.
     */
    private String filterMethod = FILTER_EQUALS;

    private Date dateValue = null;

    private Date secondDate = null;

    @Override
    public boolean doesItemPassFilter(final Viewer viewer, final Object parentElement, final Object element) {
        return doesItemPassFilter(element);
    }

    /**
     * An element with no timestamp passes only under the null method. The stored dates are read
     * through the getters, so an unset date compares as the current moment.
     */
    private boolean doesItemPassFilter(final Object element) {

        final Timestamp date = getDateAttribute(element);
        if (isFilterOnNULL()) {
            if (date == null) {
                return true;
            }
            return false;
        }

        if (date != null) {

            final Calendar value = Calendar.getInstance();
            value.setTime(date);

            Calendar firstValue = null;
            if (getFirstDateValue() != null) {
                firstValue = Calendar.getInstance();
                firstValue.setTime(getFirstDateValue());
            }

            Calendar secondValue = null;
            if (getSecondDateValue() != null) {
                secondValue = Calendar.getInstance();
                secondValue.setTime(getSecondDateValue());
            }

            if (isFilterOnEquals()) {
                if (firstValue == null) {
                    return false;
                }
                if (isSameDay(value, firstValue)) {
                    return true;
                }
                return false;
            }
            // On or after is judged by day: with the stored date at 15:00, an element at 09:00 on
            // the same day passes because isSameDay matches.
            if (isFilterOnAfter()) {
                if (firstValue == null) {
                    return false;
                }
                if (isSameDayOrAfter(value, firstValue)) {
                    return true;
                }
                return false;
            }
            if (isFilterOnBefore()) {
                if (firstValue == null) {
                    return false;
                }
                if (isSameDayOrBefore(value, firstValue)) {
                    return true;
                }
                return false;
            }
            // Both ends are inclusive by day, so between with both dates on one day passes only
            // that day.
            if (isFilterOnBetween()) {
                if (firstValue == null || secondValue == null) {
                    return false;
                }
                if (isSameDayOrAfter(value, firstValue) && isSameDayOrBefore(value, secondValue)) {
                    return true;
                }
                return false;
            }
        } else {
            return false;
        }
        return true;

    }

    public void filterOnEquals() {
        this.filterMethod = FILTER_EQUALS;
    }

    public void filterOnAfter() {
        this.filterMethod = FILTER_GREATER_THAN;
    }

    public void filterOnBefore() {
        this.filterMethod = FILTER_LESS_THAN;
    }

    public void filterOnNull() {
        this.filterMethod = FILTER_NULL;
    }

    public void filterOnBetween() {
        this.filterMethod = FILTER_BETWEEN;
    }

    public boolean isFilterOnEquals() {
        return (filterMethod.equals(FILTER_EQUALS));
    }

    public boolean isFilterOnBefore() {
        return (filterMethod.equals(FILTER_LESS_THAN));
    }

    public boolean isFilterOnAfter() {
        return (filterMethod.equals(FILTER_GREATER_THAN));
    }

    public boolean isFilterOnNULL() {
        return (filterMethod.equals(FILTER_NULL));
    }

    public boolean isFilterOnBetween() {
        return (filterMethod.equals(FILTER_BETWEEN));
    }

    public String getFilterMethod() {
        return filterMethod;
    }

    /**
     * Parts are taken by position, so "between;1000;2000" sets the method and both dates from
     * milliseconds. With only two parts, the second date keeps whatever it held before. A
     * non-numeric part throws NumberFormatException to the caller. Empty or null text clears both
     * dates but leaves the method unchanged.
     */
    public void init(final String valueString) {
        if (valueString != null && valueString.length() > 0) {
            final List<String> values = StringUtil.split(valueString, SEMICOLON);

            if (values.size() > 0) {
                filterMethod = values.get(0);
            }
            if (values.size() > 1) {
                final long time = Long.parseLong(values.get(1));
                dateValue = new Date(time);
            }
            if (values.size() > 2) {
                final long time = Long.parseLong(values.get(2));
                secondDate = new Date(time);
            }

        } else {
            dateValue = null;
            secondDate = null;
        }
    }

    /**
     * Writes the same layout that init reads, for example "after;1000;1000". An unset date is
     * written as the current time because the getters substitute it.
     */
    public String getSettingsAsString() {
        final StringBuilder valueString = new StringBuilder();

        final Date date = getDateValue();
        final Date secondDateTmp = getSecondDateValue();

        valueString.append(filterMethod);
        valueString.append(SEMICOLON);
        valueString.append(new Long(date.getTime()).toString());
        valueString.append(SEMICOLON);
        valueString.append(new Long(secondDateTmp.getTime()).toString());

        return valueString.toString();
    }

    public void setDateValue(final String dateString) {
        assert (dateString != null) : "dateString is null";

        setDateValue(dateString, dateString);
    }

    /**
     * Parses with the default-locale DateFormat date instance. If either string fails, the error
     * is logged and both dates are cleared, so the filter then compares against the current time.
     */
    public void setDateValue(final String startDate, final String endDate) {
        assert (startDate != null) : "startDate string is null";
        assert (endDate != null) : "endDate string is null";

        try {
            final DateFormat dateFormat = DateFormat.getDateInstance();
            dateValue = dateFormat.parse(startDate);
            secondDate = dateFormat.parse(endDate);
        } catch (final ParseException e) {
            logger.error("setDateValue(startDate = " + startDate + ", endDate = " + endDate + ") - Parsing date values failed", e);
            dateValue = null;
            secondDate = null;
        }
    }

    /**
     * The single-date variants store the same date as both ends, which makes between match exactly
     * that day.
     */
    public void setDateValue(final Date date) {
        assert date != null : "date is null";

        setDateValue(date, date);
    }

    public void setDateValue(final Date startDate, final Date endDate) {
        assert (startDate != null) : "startDate is null";
        assert (endDate != null) : "endDate is null";

        dateValue = startDate;
        secondDate = endDate;
    }

    public void setDateValue(final long date) {
        setDateValue(date, date);
    }

    public void setDateValue(final long startDate, final long endDate) {
        dateValue = new Date(startDate);
        secondDate = new Date(endDate);
    }

    /**
     * Never returns null: an unset first date yields a new Date for the current moment on each
     * call.
     */
    public Date getDateValue() {
        if (dateValue != null) {
            return dateValue;
        }

        return new Date();
    }

    public Date getFirstDateValue() {
        return getDateValue();
    }

    public Date getSecondDateValue() {
        if (secondDate != null) {
            return secondDate;
        }
        return new Date();
    }

    protected abstract Timestamp getDateAttribute(Object element);

    @Override
    public String getFilterValue() {
        return getSettingsAsString();
    }

    @Override
    public void setFilterValue(final String value) {
        init(value);
        super.setFilterValue(value);
    }

    @Override
    public void resetValue() {
        // Resets to the same-day method with only the first date set to now. Because the text has
        // two parts, init leaves the second date as it was.
        setFilterValue(FILTER_EQUALS + ';' + System.currentTimeMillis());
    }

    public void setFilterMethod(final String method) {
        this.filterMethod = method;
    }

    /**
     * Compares day of month, month and year in the default time zone of Calendar.getInstance,
     * ignoring the time of day.
     */
    private boolean isSameDay(final Calendar c1, final Calendar c2) {
        if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
            if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
                if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSameDayOrAfter(final Calendar c1, final Calendar c2) {
        if (c1.after(c2) || isSameDay(c1, c2)) {
            return true;
        }
        return false;
    }

    /**
     * Swaps the arguments so that before-or-same-day reuses the after check.
     */
    private boolean isSameDayOrBefore(final Calendar c1, final Calendar c2) {
        return isSameDayOrAfter(c2, c1);
    }

}
