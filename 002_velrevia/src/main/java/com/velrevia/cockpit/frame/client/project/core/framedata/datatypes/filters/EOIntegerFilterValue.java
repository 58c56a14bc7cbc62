/*
 * Number filter value whose bounds are Integers. It supplies the integer-specific writing and
 * reading of bound children for EONumberFilterValue, plus a standard value that selects integers
 * greater than or equal to 0.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOInteger;

public class EOIntegerFilterValue extends EONumberFilterValue {

    private static final ILogger logger = Logger.getLogger(EOIntegerFilterValue.class);

    public final static String XML_NAME = "frame.datatypes.integerfiltervalue"; //$NON-NLS-1$

    /**
     * Both bounds are 0 so that writeChildrenToXML, which always writes both, has values to write.
     */
    public static final EONumberFilterValue STANDARD_FILTER_VALUE = new EOIntegerFilterValue(0, 0,
            EONumberFilterValue.FILTER_METHOD_GREATER);

    public EOIntegerFilterValue() {
        super(XML_NAME);
    }

    public EOIntegerFilterValue(int int1, int int2) {
        super(XML_NAME, new Integer(int1), new Integer(int2));
    }

    public EOIntegerFilterValue(int int1, int int2, int filterMethod) {
        super(XML_NAME, new Integer(int1), new Integer(int2), filterMethod);
    }

    public EOIntegerFilterValue(XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
    }

    public EONumberFilterValue getStandardValue() {
        return STANDARD_FILTER_VALUE;
    }

    protected void writeChild(Number number, String role, WriteContext context, int depth) throws EXEncoderException {
        // Any Number passed in is narrowed by intValue, so a bound of 2.7 is written as 2.
        final EOInteger child = new EOInteger(new Integer(number.intValue()), role);
        child.writeXMLBody(context, depth);
    }

    protected Number extractValue(EncodableObjectBase eo) throws ClassCastException {
        // A child that is not an EOInteger throws ClassCastException, which addChildFromXML
        // catches before refusing the child.
        return ((EOInteger) eo).getInteger();
    }

}
