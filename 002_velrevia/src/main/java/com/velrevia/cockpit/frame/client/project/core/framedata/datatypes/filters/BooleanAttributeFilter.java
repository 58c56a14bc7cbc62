/*
 * Decides whether an attribute passes a yes/no filter, handing out one shared instance through
 * getDefault: a null filter value lets every attribute through, otherwise the attribute value must
 * be a Boolean equal to the filter's boolean.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EOBoolean;

public class BooleanAttributeFilter implements IAttributeFilter {

    private static BooleanAttributeFilter instance;

    private BooleanAttributeFilter() {
        // Singleton class
    }

    public static BooleanAttributeFilter getDefault() {
        if (instance == null) {
            instance = new BooleanAttributeFilter();
        }
        return instance;
    }

    public boolean select(final EOEncodableObject filterValue, final IAttribute attribute) {

        if (filterValue == null) {
            return true;
        }

        final Object value = attribute.getAttributeValue();

        // The filter value is cast to EOBoolean unchecked, so any other filter type throws
        // ClassCastException here.
        final boolean filterValueBoolean = ((EOBoolean) filterValue).getBoolean();

        // A filter of true selects Boolean.TRUE and drops FALSE, null or any non-Boolean value.
        if (value instanceof Boolean && ((Boolean) value).booleanValue() == filterValueBoolean) {

            return true;

        } else {

            return false;

        }
    }

    public EOEncodableObject getStandardFilterValue() {
        return EOBoolean.TRUE;
    }
}
