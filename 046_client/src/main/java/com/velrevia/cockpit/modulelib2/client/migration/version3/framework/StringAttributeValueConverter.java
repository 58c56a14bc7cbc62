/*
 * Converts plain string attribute values into an EOString named "value", counts null and "" as
 * empty, and supplies no value range, returning null.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EOString;

public class StringAttributeValueConverter implements IAttributeValueConverter {

    public EOEncodableObject transformAttributeValue(String value) {
        return new EOString(value, "value");
    }

    public boolean isEmptyValue(String value) {
        if (value != null && !value.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    public EOEncodableObject getValueRange() {
        return null;
    }
}
