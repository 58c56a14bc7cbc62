/*
 * Integer attribute type, reached through one lazily created instance, that moves plain Integer
 * values between the model, EOInteger encoding, text and SWT widgets. Editing uses a bordered Text
 * limited by an IntegerVerifyListener. Each text change is normalised by
 * getAttributeValueFromSWTControl and passed to informSWTModifyListeners. Viewing uses a read-only
 * StyledText filled from getValueAsSingleLineString. Sorting, filtering and string parsing come
 * from a comparator over int values, the integer filter classes and Integer.parseInt.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.AttributeIntegerFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.IntegerAttributeFilter;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;

import de.welreren.lib.util.IntegerVerifyListener;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EOInteger;

import java.util.Comparator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DataTypeInteger extends AbstractDataType {

    /**
     * Created on the first call to getSingleInstance; because the constructor is private, that
     * method is the only way to get an instance.
     */
    private static DataTypeInteger singleInstance = null;

    public static DataTypeInteger getSingleInstance() {
        if (singleInstance == null) {
            singleInstance = new DataTypeInteger();
        }
        return singleInstance;
    }

    private DataTypeInteger() {
    }

    public boolean supportsValue(Object value, IValueRange valueRange) {
        return value instanceof Integer;
    }

    public Object getCopy(Object originalValue, IValueRange valueRange) {
        if (!supportsValue(originalValue, valueRange)) {
            // Non-Integer input is rejected with ExInvalidDataType naming the actual class and the
            // expected one.
            throw new ExInvalidDataType(originalValue.getClass().toString(), Integer.class.toString());
        }
        Integer integer = (Integer) originalValue;
        // Returns a new Integer object holding the same int value.
        return new Integer(integer.intValue());
    }

    public String getDisplayName() {
        return getDisplayName(Locale.getDefault());
    }

    public String getDisplayName(Locale locale) {
        return Messages.getString("DataTypeInteger.integer", locale);//$NON-NLS-1$
    }

    public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange) throws ExInvalidDataType {
        if (!(value instanceof Integer)) {
            throw new ExInvalidDataType(value.getClass().toString(), this.getDisplayName());
        }
        return new EOInteger((Integer) value);
    }

    public Object getEOAsValue(EOEncodableObject eo) throws ExInvalidDataType {
        if (!(eo instanceof EOInteger)) {
            throw new ExInvalidDataType(eo.getClass().toString(), EOInteger.class.toString());
        }
        EOInteger eoInteger = (EOInteger) eo;
        return eoInteger.getInteger();
    }

    public boolean equals(Object obj) {
        // Any DataTypeInteger equals any other, since the type holds no state.
        return obj instanceof DataTypeInteger;
    }

    /**
     * initialValue must be an Integer. Its text is put in the field and fully selected, so the
     * user's first keystroke replaces it. The modify listener is added after setText, so filling
     * in the initial text reports nothing.
     */
    protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue, IValueRange valueRange) {
        final Text text = new Text(parent, SWT.BORDER);
        text.addVerifyListener(new IntegerVerifyListener(text, false));

        GridData gridData = new GridData();
        // Fixed width of 100 pixels rather than filling the row.
        gridData.widthHint = 100;
        text.setLayoutData(gridData);

        Integer integer = (Integer) initialValue;
        String intString = String.valueOf(integer.intValue());
        text.setText(intString);
        text.selectAll();
        final AbstractDataType.SWTControlForModification wrapper = new AbstractDataType.SWTControlForModification(text, null);
        text.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                informSWTModifyListeners(wrapper, getAttributeValueFromSWTControl(text), null);
            }
        });
        return wrapper;
    }

    /**
     * Turns the field's text into an Integer. Each run of minus signs collapses to one: "---7"
     * becomes "--7", then "-7", giving -7. An empty field or a lone "-" gives 0, so the in-between
     * states of typing a negative number still yield a value.
     */
    private Object getAttributeValueFromSWTControl(Text text) throws ExInvalidDataType {
        int index;
        String content = text.getText();
        String minus = new String(new char[] { '-' });
        String strDoubleMinus = minus + minus;
        // collapse repeated minus signs
        index = content.indexOf(strDoubleMinus);
        while (index > -1) {
            content = content.substring(0, index) + content.substring(index + 1);
            index = content.indexOf(strDoubleMinus);
        }
        if (content.equals("") || content.equals(minus)) //$NON-NLS-1$
        {
            return new Integer(0);
        }
        return new Integer(content);
    }

    public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) throws ExInvalidDataType {
        StyledText text = new StyledText(parent, SWT.NONE);
        text.setText(getValueAsSingleLineString(value, valueRange, "", Locale.getDefault()));//$NON-NLS-1$
        text.setEditable(false);
        return text;
    }

    public String getValueAsSingleLineString(Object value, IValueRange valueRange, String separator, Locale locale) {
        if (!(value instanceof Integer)) {
            throw new ExInvalidDataType(value.getClass().toString(), Integer.class.toString());
        }
        Integer integer = (Integer) value;
        return integer.toString();
    }

    public Object getDefaultValue() {
        return new Integer(0);

    }

    public IValueRangeDefiner getValueRangeHelper() {
        return null;
    }

    public String getID() {
        return "integer"; //$NON-NLS-1$
    }

    public int getSWTHeightHint() {
        return -1;
    }

    /**
     * Orders by the int values, ascending. If either operand is not an Integer, the pair
     * compares as equal.
     */
    public Comparator getComparator(IValueRange valueRange) {
        return new Comparator() {

            public int compare(Object o1, Object o2) {
                try {
                    Integer i1 = (Integer) o1;
                    Integer i2 = (Integer) o2;
                    // Uses comparisons instead of subtraction, so values near Integer.MIN_VALUE
                    // and Integer.MAX_VALUE still order correctly.
                    return i1.intValue() < i2.intValue() ? -1 : (i1.intValue() == i2.intValue() ? 0 : 1);
                } catch (ClassCastException e) {
                    return 0;
                }
            }
        };
    }

    public IFilterItem createFilterItem(String filterName, AbstractFilter filter, IValueRange vaueRange) {
        return new AttributeIntegerFilterItem(filterName, filter, this);
    }

    public IAttributeFilter getFilter() {
        return IntegerAttributeFilter.getDefault();
    }

    /**
     * Integer.parseInt accepts a leading sign but no spaces, so text such as "12a" or " 12"
     * returns null instead of throwing.
     */
    public Object getAttributeValueFromString(String valueAsString, IValueRange valueRange, String separator) {
        try {
            return new Integer(Integer.parseInt(valueAsString));
        } catch (NumberFormatException ex) {
            // do nothing
        }
        return null;
    }
}
