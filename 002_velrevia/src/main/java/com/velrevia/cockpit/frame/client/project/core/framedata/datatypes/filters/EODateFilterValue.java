/*
 * Holds a date filter, made of one or two dates plus a method code for before, after or between,
 * and encodes it as XML children with the roles date1, date2 and filterMethod. Dates travel as
 * strings of epoch milliseconds: writeChildrenToXML emits them, and addChildFromXML fills the
 * fields back in as each child is decoded. DateAttributeFilter reads the fields through the
 * getters.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOInteger;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.Date;

public class EODateFilterValue extends EOEncodableObjectWithRole {

    private static final ILogger logger = Logger.getLogger(EODateFilterValue.class);

    public final static String XML_NAME = "frame.datatypes.datefiltervalue"; //$NON-NLS-1$

    // Role names
    private static final String DEFAULT_ROLE = "filterValue"; //$NON-NLS-1$
    /**
     * These role names must match between writeChildrenToXML and addChildFromXML, or encoded
     * children are not recognized when read back.
     */
    private static final String ROLE_DATE_1 = "date1"; //$NON-NLS-1$
    private static final String ROLE_DATE_2 = "date2"; //$NON-NLS-1$
    private static final String ROLE_FILTER_METHOD = "filterMethod"; //$NON-NLS-1$

    // Filter methods
    public static final int FILTER_METHOD_BEFORE = 0;
    public static final int FILTER_METHOD_AFTER = 1;
    public static final int FILTER_METHOD_BETWEEN = 2;

    private Date date1;
    private Date date2;
    private int filterMethod;
    /**
     * Its date is fixed when the class is initialized, not when the standard value is used, and
     * its method is before.
     */
    public static final EODateFilterValue STANDARD_FILTER_VALUE = new EODateFilterValue(new Date(), FILTER_METHOD_BEFORE);

    /**
     * The object constructors run this first, so each of them gets the default role filterValue.
     */
    private EODateFilterValue() {
        super(XML_NAME);
        setRole(DEFAULT_ROLE);
    }

    public EODateFilterValue(Date date1, Date date2) {
        this();

        assert (date1 != null) : "date1 must not be null";
        assert (date2 != null) : "date2 must not be null";

        this.date1 = date1;
        this.date2 = date2;
        filterMethod = FILTER_METHOD_BETWEEN;
    }

    public EODateFilterValue(Date date, int filterMethod) {
        this();

        assert (date != null) : "date must not be null";

        // date2 stays null, so writeChildrenToXML leaves out the date2 child.
        this.date1 = date;
        this.filterMethod = filterMethod;
    }

    public EODateFilterValue(XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
    }

    public Date getDate1() {
        return date1;
    }

    public void setDate1(Date date1) {
        this.date1 = date1;
    }

    public Date getDate2() {
        return date2;
    }

    public void setDate2(Date date2) {
        this.date2 = date2;
    }

    public int getFilterMethod() {
        return filterMethod;
    }

    public void setFilterMethod(int filterMethod) {
        this.filterMethod = filterMethod;
    }

    protected boolean hasChildren() {
        return true;
    }

    protected void writeChildrenToXML(final WriteContext writeContext, final int depth) throws EXEncoderException {

        // Each date is written as its millisecond count in an EOString, so 1000 ms becomes the
        // string 1000; date1 is written without a null check and must be set.
        final EOString string1 = new EOString(Long.toString(date1.getTime()), ROLE_DATE_1);
        string1.writeXMLBody(writeContext, depth);
        if (date2 != null) {
            final EOString string2 = new EOString(Long.toString(date2.getTime()), ROLE_DATE_2);
            string2.writeXMLBody(writeContext, depth);
        }
        final EOInteger filterMethod = new EOInteger(new Integer(this.filterMethod), ROLE_FILTER_METHOD);
        filterMethod.writeXMLBody(writeContext, depth);
    }

    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        if (newChild instanceof EOEncodableObjectWithRole) {
            final String role = ((EOEncodableObjectWithRole) newChild).getRole();
            try {
                // The inner try catches only NumberFormatException from a malformed date string;
                // it logs the error and falls through to the method check, which cannot match a
                // date role, so the child is refused.
                try {
                    if (role.equals(ROLE_DATE_1)) {
                        date1 = new Date(Long.parseLong(((EOString) newChild).getString()));
                        return true;
                    }
                    if (role.equals(ROLE_DATE_2)) {
                        date2 = new Date(Long.parseLong(((EOString) newChild).getString()));
                        return true;
                    }
                } catch (final NumberFormatException e) {
                    logger.error("Unknown format", e); //$NON-NLS-1$
                }
                if (role.equals(ROLE_FILTER_METHOD)) {
                    filterMethod = ((EOInteger) newChild).getInteger();
                    return true;
                }
            } catch (final ClassCastException e) {
                logger.error("Unexpected class", e); //$NON-NLS-1$
                return false;
            }
        }
        // Children without a role, or with an unknown role, are refused.
        return false;
    }
}
