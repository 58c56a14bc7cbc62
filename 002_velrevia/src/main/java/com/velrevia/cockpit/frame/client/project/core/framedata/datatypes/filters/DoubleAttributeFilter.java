/*
 * Number filter for attributes holding Double values, shared as one eager instance, whose standard
 * filter value is the double filter's default.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;

import de.welreren.lib.xml.encoding.EOEncodableObject;

public class DoubleAttributeFilter extends NumberAttributeFilter {

    private static final DoubleAttributeFilter instance = new DoubleAttributeFilter();

    private DoubleAttributeFilter() {
        // Singleton class
    }

    public static DoubleAttributeFilter getDefault() {
        return instance;
    }

    protected double getValueAsDouble(IAttribute attribute) {
        // The attribute value must be a Double; any other Number subclass throws
        // ClassCastException on this cast.
        return ((Double) (attribute.getAttributeValue())).doubleValue();
    }

    public EOEncodableObject getStandardFilterValue() {
        return EODoubleFilterValue.STANDARD_FILTER_VALUE;
    }
}
