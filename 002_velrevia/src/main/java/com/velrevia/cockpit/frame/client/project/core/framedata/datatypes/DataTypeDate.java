/*
 * Defines the date attribute type, whose values are Strings holding a millisecond count since the
 * epoch in decimal, with the empty String meaning no date. Conversions to Long and Date, XML
 * encoding as EOString and sorting all work on that stored String, while display and editing
 * format it with DateFormatHelper in a locale. The editor is a read-only text field with a
 * calendar button and a clear button. Each button rewrites the text and then reports the value
 * parsed back from that text, through the wrapper key attached after the composite is built.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.AttributeDateFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.DateAttributeFilter;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.eclipse.gui.widgets.DatePickerDialog;

import de.welreren.lib.localisation.DateFormatHelper;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DataTypeDate extends AbstractDataType {

	/**
	 * Created eagerly. The private constructor keeps this the only instance, which
	 * getSingleInstance hands out.
	 */
	private static final DataTypeDate singleInstance = new DataTypeDate();

	public static final String DATA_TYPE_ID = "date"; //$NON-NLS-1$

	public static DataTypeDate getSingleInstance() {
		return singleInstance;
	}

	private DataTypeDate() {}

	public String getID() {
		return DATA_TYPE_ID;
	}

	/**
	 * Accepts only a String that is empty or that Long.valueOf parses, so "86400000" and "" pass
	 * while "12.5", " 5" or a Long object fail. valueRange is not consulted.
	 */
	public boolean supportsValue(Object value, IValueRange valueRange) {
		if (value instanceof String) {
			String stringValue = (String)value;
			
			if (stringValue.equals("")) { //$NON-NLS-1$
				return true;
			} else {
				try {
					Long.valueOf(stringValue); 
					return true;
				} catch (NumberFormatException ex) {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Casts before checking, so a non-String value throws ClassCastException. "" yields null, and
	 * a non-numeric String is reported as ExInvalidDataType.
	 */
	public static Long getValueAsLong(Object value) {
		String stringValue = (String)value;
		if (stringValue.equals("")) { //$NON-NLS-1$
			return null;
		} else {
			try {
				return Long.valueOf(stringValue);
			} catch (NumberFormatException ex) {
				throw new ExInvalidDataType(stringValue, "must contain a Long");
			}
		}
	}


	/**
	 * Builds on getValueAsLong, so "" becomes null and "86400000" becomes the Date one day after
	 * the epoch.
	 */
	public static Date getValueAsDate(Object value) {
		Long longValue = getValueAsLong(value);
		if (longValue != null) {
			return new Date(longValue.longValue());
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the same String, since Strings are immutable and sharing one cannot leak changes.
	 * Unsupported values throw ExInvalidDataType naming their class.
	 */
	public Object getCopy(Object originalValue, IValueRange valueRange) {
		if (supportsValue(originalValue, valueRange)) {
			return originalValue;
		} else {
			throw new ExInvalidDataType(originalValue.getClass().toString(), String.class.toString());
		}
	}

	public String getDisplayName() {
		return getDisplayName(Locale.getDefault());
	}

	public String getDisplayName(final Locale locale) {
		return Messages.getString("DataTypeDate.date", locale); //$NON-NLS-1$
	}

	/**
	 * Checks with a null range, which supportsValue does not read, and stores the millisecond
	 * String unchanged inside an EOString.
	 */
	public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange) throws ExInvalidDataType {
		if (supportsValue(value, null)) {
			return new EOString((String)value);
		} else {
			throw new ExInvalidDataType(value.getClass().toString(), String.class.toString()+" containing a long");
		}
	}

	@Override
	public Object getEOAsValue(EOEncodableObject eo) throws ExInvalidDataType {
		// The decoded String is returned as is, without the numeric check that supportsValue
		// applies.
		if (eo instanceof EOString) {
			EOString eoString = (EOString)eo;
			return eoString.getString();
			
		} else {
			throw new ExInvalidDataType(eo.getClass().toString(), EOString.class.toString());
		}
	}

	@Override
	protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue, IValueRange valueRange) {

		BaseComposite base = new BaseComposite(parent, SWT.NONE);
		Text text = base.getText();
		
		// initialValue must be "" or a numeric String, because the cast and Long.valueOf here have
		// no fallback. A stored "86400000" is shown as the default locale's formatting of that
		// instant, while "" leaves the field blank.
		String initialStringValue = (String)initialValue;
		if (!initialStringValue.equals("")) { //$NON-NLS-1$
			Long ms = Long.valueOf(initialStringValue);
			Date date = new Date(ms.longValue());
			initialStringValue = DateFormatHelper.getDefault().getDateFormat(Locale
					.getDefault()).format(date);
		}
		text.setText(initialStringValue);

		SWTControlForModification wrapper = new SWTControlForModification(base, null);

		// The composite's button listeners pass this wrapper to informSWTModifyListeners, so it
		// must be attached before any button is pressed for changes to reach the right listeners.
		base.setModificationListenerKey(wrapper);
		
		return wrapper;
	}
	
	
	@Override
	public int getSWTHeightHint() {
		return SWT.DEFAULT;
	}
	
	@Override
	public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) throws ExInvalidDataType {
		// Uses an empty separator and the default locale, so the viewer shows the same text the
		// editor starts with.
		String displayedValue = getValueAsSingleLineString(value, valueRange, "", Locale.getDefault()); //$NON-NLS-1$
		StyledText text = new StyledText(parent, SWT.NONE);
		text.setText(displayedValue);
		text.setEditable(false);
		return text;
	}

	/**
	 * Neither valueRange nor seperator is used. The millisecond String is formatted in the given
	 * locale, and "" is returned unchanged as an empty display.
	 */
	public String getValueAsSingleLineString(Object value, IValueRange valueRange, String seperator, Locale locale) {
		if (supportsValue(value, null)) {
			String stringValue = (String)value;
			if (!stringValue.equals("")) { //$NON-NLS-1$
				try {
					Long ms = Long.valueOf(stringValue);
					Date date = new Date(ms.longValue());
					stringValue = DateFormatHelper.getDefault().getDateFormat(locale)
							.format(date);
				} catch (NumberFormatException ex) {
					throw new ExInvalidDataType(stringValue, "must contain a Long");
				}
			}
			return stringValue;
		} else {
			throw new ExInvalidDataType(value.getClass().toString(), String.class.toString());
		}
	}

	@Override
	public Object getDefaultValue() {
		// The empty String is the no-date value, which supportsValue accepts and the editor shows
		// as a blank field.
		return ""; //$NON-NLS-1$
	}
	
	@Override
	public IValueRangeDefiner getValueRangeHelper() {
		// Dates carry no value range, so callers get null here.
		return null;
	}





	/**
	 * Lays out the read-only text, the calendar button and the clear button in one row of three
	 * columns with no outer margin.
	 */
	private class BaseComposite extends Composite {
		private Text text;
		private Button btnChoose;
		private Button btnClear;
		/**
		 * Wrapper that identifies this editor when its buttons report a change. It stays null
		 * until setModificationListenerKey is called.
		 */
		private SWTControlForModification modificationListenerKey;

		public BaseComposite(Composite parent, int style) {
			super(parent, style);

			GridLayout gridLayout = new GridLayout(3, false);
			gridLayout.marginHeight = 0;
			gridLayout.marginWidth = 0;
			setLayout(gridLayout);

			create();
		}

		public void setModificationListenerKey(SWTControlForModification data) {
			this.modificationListenerKey = data;
		}

		/**
		 * Only the two buttons are toggled. The text is never editable, so disabling the buttons
		 * is what stops changes.
		 */
		@Override
		public void setEnabled(boolean enabled) {
			btnChoose.setEnabled(enabled);
			btnClear.setEnabled(enabled);
		}

		public Text getText() {
			return text;
		}

		private void create() {
			text = new Text(this, SWT.BORDER);
			text.setText(""); //$NON-NLS-1$
			// The user cannot type here. The text changes only through the two buttons, which
			// keeps it in the format that the later parse calls read.
			text.setEditable(false);

			GridData textData = new GridData(GridData.FILL_HORIZONTAL);
			text.setLayoutData(textData);

			btnChoose = new Button(this, SWT.NONE);
			btnChoose.setImage(Icons.getCalendarImage());
			btnChoose.setLayoutData(new GridData());
			btnChoose.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					// open the datepicker
					Date initialDate = DateFormatHelper.getDefault().parse(text
							.getText(), null);
					DatePickerDialog dialog = new DatePickerDialog(getShell(),
							initialDate);
					dialog.open();
					java.util.Date date = dialog.getDate();
					// A null date from the dialog leaves the text and the stored value untouched.
					if (date != null) {
						Date sqldate = new Date(date.getTime());
						String dateString = DateFormatHelper.getDefault()
								.getDateFormat(Locale.getDefault())
								.format(sqldate);
						text.setText(dateString);

						// The reported value is read back from the formatted text, so it holds
						// only what the date format keeps of the picked instant.
						informSWTModifyListeners(modificationListenerKey,
								getAttributeValueFromSWTControl(
										BaseComposite.this), null);
					}

				}

				public void widgetDefaultSelected(SelectionEvent e) {}
			});

			btnClear = new Button(this, SWT.NONE);
			btnClear.setImage(Icons.getImageForDelete());
			btnClear.setLayoutData(new GridData());
			btnClear.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					text.setText(""); //$NON-NLS-1$

					// Listeners hear of the clear at once, with the value derived from the now
					// empty text.
					informSWTModifyListeners(modificationListenerKey,
							getAttributeValueFromSWTControl(BaseComposite.this),
							null);
				}

				public void widgetDefaultSelected(SelectionEvent e) {}
			});

		}
	}

	/**
	 * Turns the shown text back into the stored form. The text is trimmed, parsed by
	 * DateFormatHelper and written as the instant's millisecond count in decimal: a date parsing
	 * to 86400000 ms yields "86400000". Text that does not parse gives "".
	 */
	private Object getAttributeValueFromSWTControl(BaseComposite base) throws ExInvalidDataType {
		Text text = base.getText();
		String value = text.getText();
		if (value == null) {
			value = ""; //$NON-NLS-1$
		}
		value = value.trim();
		Date date = DateFormatHelper.getDefault().parse(value, null);
		if (date != null) {
			return new Long(date.getTime()).toString();
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	public IAttributeFilter getFilter() {
		return DateAttributeFilter.getInstance();
	}

	/**
	 * Compares the values as numbers, not as text. As text "9" sorts after "10"; as numbers 9 <
	 * 10. If either value is not a String they count as equal (0). A String that does not parse,
	 * "" included, sorts before every date, and two such Strings count as equal (0).
	 */
	@Override
	public Comparator<Object> getComparator(IValueRange valueRange) {
		return new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				try {
					String s1 = (String) o1;
					String s2 = (String) o2;
					try {
						long v1 = Long.parseLong(s1);
						long v2 = Long.parseLong(s2);

						// Compares explicitly rather than returning v1 - v2 cast to int, which
						// overflows for values this far apart, e.g. 0 and 86400000000.
						return v1 < v2 ? -1 : v1 > v2 ? 1 : 0;
					} catch (NumberFormatException e) {
						// Reached when at least one side fails to parse; a null String lands here
						// too, since Long.parseLong rejects null. The side that parses sorts
						// after, so "" against "1000" gives -1.
						boolean p1 = isLong(s1);
						boolean p2 = isLong(s2);
						return p1 == p2 ? 0 : p1 ? 1 : -1;
					}
				} catch (ClassCastException e) {
					return 0;
				}
			}
		};
	}

	private static boolean isLong(String s) {
		try {
			Long.parseLong(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public IFilterItem createFilterItem(String key, AbstractFilter filter, IValueRange vaueRange) {
		return new AttributeDateFilterItem(key, filter);
	}

	/**
	 * Ignores the range and separator and passes a null locale to the parser.
	 */
	public Object getAttributeValueFromString(String text, IValueRange valueRange, String seperator) {
		return getAttributeValueFromString(text, null);
	}
	
	/**
	 * Text that DateFormatHelper cannot parse yields "" (no date) rather than an error. A parsed
	 * date yields its millisecond count as a decimal String.
	 */
	public Object getAttributeValueFromString(String text, Locale locale) {
		Date date = DateFormatHelper.getDefault().parse(text, locale);
		if (date != null) {
			return new Long(date.getTime()).toString();
		} else {
			return ""; //$NON-NLS-1$
		}
	}

}
