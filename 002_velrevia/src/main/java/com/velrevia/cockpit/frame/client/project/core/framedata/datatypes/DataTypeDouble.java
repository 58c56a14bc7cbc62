/*
 * Defines the double attribute type, whose values are Double objects kept as they are and encoded
 * to XML as EODouble. A single shared NumberFormat, set up once in a static block with no grouping
 * and no digit limits, renders values for the viewer and for single-line text. The editor is a
 * Text that parses its content on every modification, after collapsing repeated minus signs, and
 * reports the result through the wrapper. When the content does not parse, it reports 0.0 instead.
 * Sorting and filtering use the shared comparator and the double filter classes.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.AttributeDoubleFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.DoubleAttributeFilter;

import de.welreren.lib.util.DoubleVerifyListener;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EODouble;

import java.text.NumberFormat;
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

public class DataTypeDouble extends AbstractDataType{
	private static final DataTypeDouble instance = new DataTypeDouble();
	
	
	public static DataTypeDouble getSingleInstance() {
		return instance;
	}
	
	private DataTypeDouble() {
		
	}
	
	public String getID() {
		return "double"; //$NON-NLS-1$
	}
	
	/**
	 * Only Double objects qualify, so an Integer or a numeric String is rejected. The range is
	 * ignored.
	 */
	public boolean supportsValue(Object value, IValueRange valueRange) {
		return value instanceof Double;
	}
	
	public String getDisplayName() {
		return getDisplayName(Locale.getDefault());
	}

	public String getDisplayName(final Locale locale) {
		return Messages.getString("DataTypeDouble.double", locale); //$NON-NLS-1$
	}
	
	/**
	 * Casts without checking and formats with the shared NumberFormat, whose locale is the default
	 * at class load; the locale and separator arguments are not used. For example, 1234567.5 gives
	 * "1234567.5" with no grouping separators, and the decimal mark follows that default locale.
	 */
	public String getValueAsSingleLineString(Object value, IValueRange valueRange, String seperator, Locale locale) {
		Double verifiedValue = (Double) value;
		return numberFormat.format(verifiedValue.doubleValue());
	}

	/**
	 * Casts directly, so a value that is not a Double fails with ClassCastException.
	 */
	public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange) {
		return new EODouble((Double)value);
	}
	@Override
	public Object getEOAsValue(EOEncodableObject eo){
		// Casts directly, so any encodable object other than EODouble fails with
		// ClassCastException.
		EODouble eoDouble = (EODouble) eo;
		return eoDouble.getValue();
	}
	
	@Override
	protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue, IValueRange valueRange) {
		final Text text = new Text(parent, SWT.BORDER);
		GridData gridData = new GridData();
		gridData.widthHint = 100;
		text.setLayoutData(gridData);		
		text.addVerifyListener(new DoubleVerifyListener(text));
		text.setText(getDefaultValue().toString());
		
		// initialValue must be a non-null Double. String.valueOf shows it in Java's own notation
		// rather than through the shared NumberFormat, e.g. 2.5 as "2.5" and 1e10 as "1.0E10".
		Double d = (Double)initialValue;
		text.setText(String.valueOf(d.doubleValue()));
		final SWTControlForModification wrapper = new SWTControlForModification(text, null);
		// Each edit reports the parsed value straight away, so listeners see 0.0 while the text is
		// briefly unparsable, such as "" or "-".
		text.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				DataTypeDouble.this.informSWTModifyListeners(wrapper, getAttributeValueFromSWTControl(text), null);
			}
		});
		return wrapper;
	}
	
	/**
	 * Each pass removes one minus from the first "--" until none is left, so "---3" becomes "--3",
	 * then "-3", and parses as -3.0. Anything Double cannot parse yields the default 0.0.
	 */
	private Object getAttributeValueFromSWTControl(Text text) {
		String value = text.getText();
		String minus = new String(new char[]{'-'});
		String doubleMinus = minus + minus;
		int index = value.indexOf(doubleMinus);
		while (index > -1) {
			value = value.substring(0, index) + value.substring(index + 1);
			index = value.indexOf(doubleMinus);
		}
		try {
			return new Double (value);
		} catch (NumberFormatException e) {
			return getDefaultValue();
		}
	}
	
	public Object getDefaultValue() {
		return new Double(0.0d);
	}

	/**
	 * Double is immutable, so the same object can be shared.
	 */
	public Object getCopy(Object originalValue, IValueRange valueRange) {
		return originalValue;
	}

	/**
	 * Casts both sides, so an element that is not a Double throws ClassCastException.
	 * Double.compareTo orders NaN above every other value and -0.0 below 0.0.
	 */
	private static final Comparator comparator = new Comparator(){
		public int compare(Object o1, Object o2) {
			
			Double d1 = (Double)o1;
			Double d2 = (Double)o2;
		
			return d1.compareTo(d2);
		}
	};

	
	private static final NumberFormat numberFormat;

	static { 
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(false);

		// No grouping and no digit caps keep the whole value visible instead of rounding to the
		// default three fraction digits.
		numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
		numberFormat.setMaximumIntegerDigits(Integer.MAX_VALUE);
	}

	@Override
	public int getSWTHeightHint() {
		return SWT.DEFAULT;
	}

	@Override
	public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) {
		StyledText st = new StyledText(parent, SWT.NONE);
		st.setText(getValueAsSingleLineString(value, valueRange, "", Locale.getDefault())); //$NON-NLS-1$
		st.setEditable(false);
		return st;
	}
	
	@Override
	public IValueRangeDefiner getValueRangeHelper() {
		return null;
	}

	
	@Override
	public Comparator getComparator(IValueRange valueRange) {
		return comparator;
	}

	@Override
	public IFilterItem createFilterItem(String key, AbstractFilter filter, IValueRange vaueRange) {
		return new AttributeDoubleFilterItem(key, filter, this);
	}

	
	@Override
	public IAttributeFilter getFilter() {
		return DoubleAttributeFilter.getDefault();
	}

	/**
	 * Unlike the editor, text that does not parse yields null rather than 0.0. Range and separator
	 * are ignored.
	 */
	public Object getAttributeValueFromString(String text, IValueRange valueRange, String seperator) {
		try {
			return new Double(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			return null;
		}
	}


	
}
