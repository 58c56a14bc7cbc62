/*
 * Abstract base for numeric filter values: it holds two bounds and a method code for less,
 * greater, between or equals, and encodes them as XML children with the roles int1, int2 and
 * filterMethod. Subclasses decide how a bound is written and read through writeChild and
 * extractValue, so the same role names carry both integer and double bounds. NumberAttributeFilter
 * reads the bounds and the method to test attribute values.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOInteger;

/**
 * Base class for filter values that filter numbers by one or two bounds and a filter method
 */
public abstract class EONumberFilterValue extends EOEncodableObjectWithRole {

    private static final ILogger logger = Logger.getLogger(EONumberFilterValue.class);

    public final static String XML_NAME = "frame.datatypes.numberfiltervalue"; //$NON-NLS-1$

    // Role names
    private static final String DEFAULT_ROLE = "filterValue"; //$NON-NLS-1$
    private static final String ROLE_VALUE_1 = "int1"; //$NON-NLS-1$
    private static final String ROLE_VALUE_2 = "int2"; //$NON-NLS-1$
    private static final String ROLE_FILTER_METHOD = "filterMethod"; //$NON-NLS-1$

    // Filter methods
    public static final int FILTER_METHOD_LESS = 0;
    public static final int FILTER_METHOD_GREATER = 1;
    public static final int FILTER_METHOD_BETWEEN = 2;
    public static final int FILTER_METHOD_EQUALS = 3;

    private int filterMethod;
    private Number val1;
    private Number val2;

    /**
     * Sets the default role filterValue; the bounds stay null until they are set or read from XML.
     */
    public EONumberFilterValue(String xmlName) {
        super(xmlName);
        setRole(DEFAULT_ROLE);
    }

    public EONumberFilterValue(String xmlName, Number val1, Number val2) {
        // Two bounds without a method mean between.
        this(xmlName, val1, val2, FILTER_METHOD_BETWEEN);
    }

    public EONumberFilterValue(String xmlName, Number val1, Number val2, int filterMethod) {
        this(xmlName);

        assert (xmlName != null) : "xmlName must not be null";
        assert (val1 != null) : "val1 must not be null";
        assert (val2 != null) : "val2 must not be null";

        this.val1 = val1;
        this.val2 = val2;
        this.filterMethod = filterMethod;
    }

    public EONumberFilterValue(String xmlName, XMLContext xmlContext) {
        super(xmlName, xmlContext);
    }

    public int getFilterMethod() {
        return filterMethod;
    }

    public void setFilterMethod(int filterMethod) {
        this.filterMethod = filterMethod;
    }

    public Number getVal1() {
        return val1;
    }

    public void setVal1(Number val1) {
        this.val1 = val1;
    }

    public Number getVal2() {
        return val2;
    }

    public void setVal2(Number val2) {
        this.val2 = val2;
    }

    protected boolean hasChildren() {
        return true;
    }

    protected void writeChildrenToXML(final WriteContext writeContext, final int depth) throws EXEncoderException {

        // Both bounds are always written, even for methods that use only val1, so both must be
        // non-null; a standard value such as 0 and 0 meets this.
        writeChild(val1, ROLE_VALUE_1, writeContext, depth);
        writeChild(val2, ROLE_VALUE_2, writeContext, depth);

        final EOInteger filterMethod = new EOInteger(this.filterMethod, ROLE_FILTER_METHOD);
        filterMethod.writeXMLBody(writeContext, depth);
    }

    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        try {
            // The cast to EOEncodableObjectWithRole comes first, so a child without a role raises
            // ClassCastException and is refused with a warning.
            final String role = ((EOEncodableObjectWithRole) newChild).getRole();
            // filterMethod is only taken from an EOInteger child; with any other type the check
            // falls through, and since filterMethod matches neither bound role, the child is
            // refused.
            if (newChild instanceof EOInteger && role.equals(ROLE_FILTER_METHOD)) {
                filterMethod = ((EOInteger) newChild).getInteger();
                return true;
            }
            if (role.equals(ROLE_VALUE_1)) {
                // extractValue casts to the subclass's own primitive type, so a double child in an
                // integer filter throws and is refused.
                val1 = extractValue(newChild);
                return true;
            }
            if (role.equals(ROLE_VALUE_2)) {
                val2 = extractValue(newChild);
                return true;
            }
            return false;
        } catch (ClassCastException e) {
            logger.warn("Unexpected class", e); //$NON-NLS-1$
            return false;
        }
    }

    /**
     * Writes one bound as a child element under the given role at the given depth.
     */
    abstract protected void writeChild(Number number, String role, WriteContext context, int depth) throws EXEncoderException;

    abstract protected Number extractValue(EncodableObjectBase eo) throws ClassCastException;

    abstract public EONumberFilterValue getStandardValue();

}
