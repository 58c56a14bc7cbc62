/*
 * Represents a boolean attribute data type with one shared instance. Only Boolean values are
 * accepted; other values raise ExInvalidDataType. Display text such as the type name and the true
 * and false labels comes from locale-specific messages, cached per key and locale. Values are
 * stored as EOBoolean, edited with a check box and shown in a read-only StyledText. Sorting puts
 * true before false, and filtering uses a boolean-specific filter and filter item.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.AttributeBooleanFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.BooleanAttributeFilter;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.java.collectionmaps.MapMap;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EOBoolean;

import java.util.Comparator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DataTypeBoolean extends AbstractDataType {
	/**
	 * Created on the first getSingleInstance call and reused afterwards.
	 */
	private static DataTypeBoolean singleInstance = null;

	public static DataTypeBoolean getSingleInstance() {
		if (singleInstance == null) {
			singleInstance = new DataTypeBoolean();
		}

		return singleInstance;
	}

	/**
	 * Message text keyed by message key, then locale, filled on demand by getMessage_cached.
	 */
	private final MapMap<String, Locale, String> messagesCache = new MapMap<String, Locale, String>();

	/**
	 * Private, so getSingleInstance is the only way to obtain an instance.
	 */
	private DataTypeBoolean() {
	}

	@Override
	public String getID() {
		return "boolean"; // NON-NLS-1$
	}

	@Override
	public boolean supportsValue(Object value, IValueRange valueRange) {
		return value instanceof Boolean;
	}

	@Override
	public Object getCopy(Object originalValue, IValueRange valueRange) {
		if (supportsValue(originalValue, valueRange) == false) {
			throw new ExInvalidDataType(originalValue.getClass().toString(), Boolean.class.toString());
		} else {
			// Boolean.valueOf returns the canonical TRUE or FALSE, so the copy equals the
			// original.
			return Boolean.valueOf(((Boolean) originalValue).booleanValue());
		}
	}

	@Override
	public String getValueAsSingleLineString(Object value, IValueRange valueRange, String separator, Locale locale) {
		if (!(value instanceof Boolean)) {
			throw new ExInvalidDataType(value.getClass().toString(), Boolean.class.toString());
		}

		Boolean bool = (Boolean) value;

		if (bool.booleanValue()) {
			// Returns the localized label for the key, not the literal words true or false.
			return getMessage_cached("DataTypeBoolean.true", locale); // NON-NLS-1$
		} else {
			return getMessage_cached("DataTypeBoolean.false", locale); // NON-NLS-1$
		}
	}

	@Override
	public String getDisplayName() {
		// Resolves the name in the JVM default locale.
		return getDisplayName(Locale.getDefault());
	}

	public String getDisplayName(Locale locale) {
		return getMessage_cached("DataTypeBoolean.boolean", locale); // NON-NLS-1$
	}

	@Override
	public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange) throws ExInvalidDataType {
		if (!(value instanceof Boolean)) {
			throw new ExInvalidDataType(value.getClass().toString(), getDisplayName());
		}

		return new EOBoolean((Boolean) value);
	}

	@Override
	public Object getEOAsValue(EOEncodableObject eo) throws ExInvalidDataType {
		if (!(eo instanceof EOBoolean)) {
			throw new ExInvalidDataType(eo.getClass().toString(), EOBoolean.class.toString());
		}

		EOBoolean eoBoolean = (EOBoolean) eo;

		return Boolean.valueOf(eoBoolean.getBoolean());
	}

	@Override
	public boolean equals(Object obj) {
		// Every DataTypeBoolean is equal to every other; all of them report the ID "boolean".
		if (obj instanceof DataTypeBoolean) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object getDefaultValue() {
		return Boolean.FALSE;
	}

	@Override
	public IValueRangeDefiner getValueRangeHelper() {
		return null; // no value range
	}

	@Override
	protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue, IValueRange valueRange) {
		// The cast is sound because the final createSWTControlForModifying has already checked
		// supportsValue.
		final Button cbSwitch = new Button(parent, SWT.CHECK);
		Boolean initialBoolean = (Boolean) initialValue;
		cbSwitch.setSelection(initialBoolean.booleanValue());

		// Passes no dispose or reset callback, so reset() leaves the check box state unchanged.
		final SWTControlForModification wrapper = new SWTControlForModification(cbSwitch, null);
		cbSwitch.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each toggle sends the new state to the listeners with no extra info; default
				// selection is ignored.
				informSWTModifyListeners(wrapper, Boolean.valueOf(cbSwitch.getSelection()), null);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		return wrapper;
	}

	@Override
	public int getSWTHeightHint() {
		return -1;
	}

	@Override
	public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) throws ExInvalidDataType {
		StyledText text = new StyledText(parent, SWT.NONE);
		// The text shows the localized true or false label in the default locale and cannot be
		// edited.
		text.setText(getValueAsSingleLineString(value, valueRange, "", Locale.getDefault())); // NON-NLS-1$
		text.setEditable(false);
		return text;
	}

	@Override
	public IFilterItem createFilterItem(String filterName, AbstractFilter filter, IValueRange vaueRange) {
		return new AttributeBooleanFilterItem(filterName, filter, this);
	}

	@Override
	public Comparator getComparator(IValueRange valueRange) {
		// Example: compare(TRUE, FALSE) returns -1 and compare(FALSE, TRUE) returns 1, so true
		// sorts first; equal values give 0, and a non-Boolean argument fails the cast.
		return new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				boolean b1 = ((Boolean) o1).booleanValue();
				boolean b2 = ((Boolean) o2).booleanValue();

				if (b1 && !b2) {
					return -1;
				} else if (b2 && !b1) {
					return 1;
				} else {
					return 0;
				}
			}
		};
	}

	@Override
	public IAttributeFilter getFilter() {
		return BooleanAttributeFilter.getDefault();
	}

	/**
	 * Parsing ignores case and accepts only the English words: "TRUE" gives Boolean.TRUE, while
	 * "yes" or a localized label gives null.
	 */
	public Object getAttributeValueFromString(String valueAsString, IValueRange valueRange, String separator) {
		if (valueAsString.equalsIgnoreCase("true")) { // NON-NLS-1$
			return Boolean.TRUE;
		} else if (valueAsString.equalsIgnoreCase("false")) { // NON-NLS-1$
			return Boolean.FALSE;
		} else {
			return null;
		}
	}

	/**
	 * Synchronized so concurrent callers do not race on the cache; the first lookup for a key and
	 * locale asks Messages, and later lookups reuse the stored text.
	 */
	private synchronized String getMessage_cached(String key, Locale locale) {
		String message = messagesCache.get(key, locale);
		if (message == null) {
			message = Messages.getString(key, locale);
			assert message != null;
			messagesCache.put(key, locale, message);
		}

		return message;
	}
}
