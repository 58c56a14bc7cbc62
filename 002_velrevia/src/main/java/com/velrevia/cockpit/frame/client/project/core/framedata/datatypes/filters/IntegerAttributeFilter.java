/*
 * Number filter for attributes holding Integer values, shared as one eager instance, whose default
 * is the integer filter's greater-or-equal-0 value.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;

import de.welreren.lib.xml.encoding.EOEncodableObject;

public class IntegerAttributeFilter extends NumberAttributeFilter {

    private static final IntegerAttributeFilter instance = new IntegerAttributeFilter();

    private IntegerAttributeFilter() {
        // Singleton class
    }

    public static IntegerAttributeFilter getDefault() {
        return instance;
    }

    public EOEncodableObject getStandardFilterValue() {
        return EOIntegerFilterValue.STANDARD_FILTER_VALUE;
    }

    protected double getValueAsDouble(IAttribute attribute) {
        // The value must be an Integer; a Double or any other Number throws ClassCastException
        // here.
        return ((Integer) (attribute.getAttributeValue())).doubleValue();
    }
}
