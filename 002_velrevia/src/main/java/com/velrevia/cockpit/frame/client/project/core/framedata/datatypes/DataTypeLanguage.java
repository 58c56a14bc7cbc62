/*
 * Language attribute type whose values are language code Strings, matched against
 * Locale.getLanguage() of the locales LocaleHelper lists. The value is stored and encoded
 * unchanged as an EOString. It is shown read-only as the matching display language, and it is
 * parsed back from either the code or the display language. No editing control is offered.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.java.locale.LocaleHelper;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DataTypeLanguage extends AbstractDataType {

    /**
     * Default value for attributes that have no language set.
     */
    private static final String NO_LANGUAGE = "no_language";

    public String getID() {
        return "language";
    }

    public boolean supportsValue(Object value, IValueRange valueRange) {
        return value instanceof String;
    }

    public Object getCopy(Object originalValue, IValueRange valueRange) {
        if (!supportsValue(originalValue, valueRange)) {
            // Strings are immutable, so the same instance serves as the copy.
            throw new ExInvalidDataType(originalValue.getClass().toString(), "String with system supported language");
        }

        return originalValue;
    }

    /**
     * @see com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType#getDisplayName()
     */
    public String getDisplayName() {
        return getDisplayName(Locale.getDefault());
    }

    public String getDisplayName(Locale locale) {
        return Messages.getString("DataTypeLanguage.language", locale);
    }

    public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange) throws ExInvalidDataType {
        if (!supportsValue(value, null)) {
            throw new ExInvalidDataType(value.getClass().toString(), "String with supported language");
        }
        String language = (String) value;
        return new EOString(language);
    }

    /**
     * @see com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType#getEOAsValue(EOEncodableObject)
     */
    public Object getEOAsValue(EOEncodableObject eo) throws ExInvalidDataType {
        if (!(eo instanceof EOString)) {
            throw new ExInvalidDataType(eo.getClass().toString(), EOString.class.toString());
        }

        EOString eoString = (EOString) eo;
        return eoString.getString();
    }

    protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue, IValueRange valueRange) {
        // Editing is not offered; any request for an editing control gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public Object getDefaultValue() {
        return NO_LANGUAGE;
    }

    public IValueRangeDefiner getValueRangeHelper() {
        return null;
    }

    public int getSWTHeightHint() {
        return -1;
    }

    public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) throws ExInvalidDataType {
        StyledText text = new StyledText(parent, SWT.NONE);
        text.setText(getValueAsSingleLineString(value, valueRange, "", Locale.getDefault()));
        text.setEditable(false);
        return text;
    }

    /**
     * Scans the available locales in order and returns the display language of the first one whose
     * language code equals the value. A code that no locale reports gives the unknown-language
     * text in the requested locale. The locale argument is used only for that fallback text; the
     * display language itself comes from LocaleHelper.
     */
    public String getValueAsSingleLineString(Object value, IValueRange valueRange, String separator, Locale locale) {
        if (!supportsValue(value, null)) {
            throw new ExInvalidDataType(value.getClass().toString(), "String with supported language");
        }
        String language = (String) value;
        final Locale[] locales = LocaleHelper.getAvailableLocales();

        for (Locale element : locales) {
            if (element.getLanguage().equals(language)) {
                return LocaleHelper.getDisplayLanguage(element);
            }
        }
        return Messages.getString("DataTypeLanguage.unknown_language", locale);
    }

    /**
     * Accepts either a language code or a display language, such as the output of
     * getValueAsSingleLineString. It returns the code of the first locale that matches either way,
     * and null for text that matches no locale. The comparison is exact and case-sensitive.
     */
    public Object getAttributeValueFromString(String valueAsString, IValueRange valueRange, String separator) {
        final Locale[] locales = LocaleHelper.getAvailableLocales();
        for (Locale element : locales) {
            if (element.getLanguage().equals(valueAsString) || LocaleHelper.getDisplayLanguage(element).equals(valueAsString)) {
                return element.getLanguage();
            }
        }
        return null;
    }
}
