/*
 * Tests an attribute's number against an EONumberFilterValue, converting the bounds and the value
 * to double so that integer and double filters share the same comparisons; subclasses only supply
 * getValueAsDouble. A null filter, a filter of another type or a non-Number value lets the
 * attribute through.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;

import de.welreren.lib.xml.encoding.EOEncodableObject;

public abstract class NumberAttributeFilter implements IAttributeFilter {

    public boolean select(EOEncodableObject filterValue, IAttribute attribute) {
        if (filterValue == null) {
            return true;
        }

        if (!(filterValue instanceof EONumberFilterValue) || !(attribute.getAttributeValue() instanceof Number)) {
            return true;
        }

        final EONumberFilterValue numberFilterValue = (EONumberFilterValue) filterValue;

        double val1 = numberFilterValue.getVal1().doubleValue();
        double val2 = numberFilterValue.getVal2().doubleValue();
        final int filterMethod = numberFilterValue.getFilterMethod();

        double attributeValue = getValueAsDouble(attribute);

        // Bounds are inclusive: with val1 2 and val2 8, between selects 2 and 8 themselves, less
        // selects values up to 2, and greater selects values from 2.
        switch (filterMethod) {
            case EONumberFilterValue.FILTER_METHOD_LESS:
                if (attributeValue <= val1) {
                    return true;
                } else {
                    return false;
                }
            case EONumberFilterValue.FILTER_METHOD_GREATER:
                if (attributeValue >= val1) {
                    return true;
                } else {
                    return false;
                }
            case EONumberFilterValue.FILTER_METHOD_BETWEEN:
                if (attributeValue >= val1 && attributeValue <= val2) {
                    return true;
                } else {
                    return false;
                }
            case EONumberFilterValue.FILTER_METHOD_EQUALS:
                // Exact double equality, with no tolerance.
                if (attributeValue == val1) {
                    return true;
                } else {
                    return false;
                }
            default:
                // An unknown method code filters nothing.
                return true;
        }
    }

    /**
     * Implementations cast the attribute value to their own type, which select has only checked to
     * be a Number.
     */
    abstract protected double getValueAsDouble(IAttribute attribute);
}
