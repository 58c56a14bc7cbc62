/*
 * Number filter value whose bounds are Doubles. It supplies the double-specific writing and
 * reading of the two bound children that the encoding in EONumberFilterValue calls, plus its
 * standard value, a greater-or-equal filter against 0.0.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EODouble;

public class EODoubleFilterValue extends EONumberFilterValue {

    private static final ILogger logger = Logger.getLogger(EODoubleFilterValue.class);

    public final static String XML_NAME = "frame.datatypes.doublefiltervalue"; //$NON-NLS-1$

    /**
     * The second bound 0.0 is carried only so that both bound children can be written; the greater
     * method reads only the first bound.
     */
    public static final EODoubleFilterValue STANDARD_FILTER_VALUE = new EODoubleFilterValue(0.0, 0.0,
            EONumberFilterValue.FILTER_METHOD_GREATER);

    public EODoubleFilterValue() {
        super(XML_NAME);
    }

    /**
     * Two bounds without a method give the between method.
     */
    public EODoubleFilterValue(double double1, double double2) {
        super(XML_NAME, new Double(double1), new Double(double2));
    }

    public EODoubleFilterValue(double double1, double double2, int filterMethod) {
        super(XML_NAME, new Double(double1), new Double(double2), filterMethod);
    }

    public EODoubleFilterValue(XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
    }

    public EONumberFilterValue getStandardValue() {
        return STANDARD_FILTER_VALUE;
    }

    protected void writeChild(Number number, String role, WriteContext context, int depth) throws EXEncoderException {
        final EODouble child = new EODouble(new Double(number.doubleValue()), role);
        child.writeXMLBody(context, depth);
    }

    /**
     * A child that is not an EODouble throws ClassCastException, which addChildFromXML catches
     * before refusing the child.
     */
    protected Number extractValue(EncodableObjectBase eo) throws ClassCastException {
        return ((EODouble) eo).getValue();
    }

}
