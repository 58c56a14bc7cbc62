/*
 * Provides one shared DTString data type that converts attribute type ID objects to their UID
 * string through getUID and back through AttributeTypeID.getAttributeTypeID, mapping null to null
 * in both directions.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.lib.DTString;

public class DTAttributeTypeID {

    static private DTString SINGELTON;

    /**
     * Created lazily on the first call; the method is synchronized, so concurrent first calls get
     * the same instance.
     */
    public static synchronized DTString getInstance() {
        if (SINGELTON == null) {
            SINGELTON = new DTString() {

                @Override
                protected String convertDataToTypedData(final Object data) {
                    // The cast expects an IAttributeTypeID; a null value passes the cast and
                    // yields null.
                    final IAttributeTypeID attributeType = ((IAttributeTypeID) data);
                    if (attributeType == null) {
                        return null;
                    }
                    return attributeType.getUID();
                }

                @Override
                protected Object convertTypedDataToData(final String typedData) throws EXDataCreationFailed {
                    final IAttributeTypeID attributeType;
                    if (typedData == null) {
                        attributeType = null;
                    } else {
                        attributeType = AttributeTypeID.getAttributeTypeID(typedData);
                    }
                    return attributeType;
                }
            };
        }
        return DTAttributeTypeID.SINGELTON;
    }
}
