/*
 * Describes plain string attribute values: it checks and copies them, converts them to and from
 * EOString for XML encoding, builds SWT controls to edit and view them, and supplies filtering and
 * sorting. Values coming back from the editor and from decoding both pass through
 * getAttributeValueFromString, so a subclass that overrides that method normalizes input in both
 * places. The editor's widget comes from createTextControlForModifying, which subclasses may swap
 * while the listener wiring stays fixed. getValueAsEO checks for the DataTypeText subtype so
 * encoded text values keep Windows line breaks.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.AttributeSubstringFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.StringAttributeFilter;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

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

/**
 * Also acts as an XML decoder factory, creating the empty EOString that the decoder fills for a
 * string element.
 */
public class DataTypeString extends AbstractDataType
	implements IEncodableObjectFactory{

	/**
	 * Shared instance; the constructor stays protected only so DataTypeText can extend this class
	 * with its own separate instance.
	 */
	private final static DataTypeString INSTANCE = new DataTypeString();
	
	public final static String DATA_TYPE_ID = "string";
	
	public static DataTypeString getInstanceString(){
		return INSTANCE;
	}
	
	protected DataTypeString(){
		super();
	}

	/**
	 * Any String is accepted whatever the range; null is not a String and so gives false.
	 */
	public boolean supportsValue(Object value, IValueRange valueRange) {
		return value instanceof String;
	}

	public Object getCopy(Object originalValue, IValueRange valueRange) {
		if (!supportsValue(originalValue, valueRange)) {
			throw new ExInvalidDataType(originalValue.getClass().toString(),
					String.class.toString());
		}	
		// Strings are immutable, so returning the same instance is a valid copy.
		return originalValue;
	}

	public String getDisplayName() {
		return getDisplayName(Locale.getDefault());
	}
	
	public String getDisplayName(Locale locale) {
		return Messages.getString("DataTypeString.string", locale);
	}

	public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange)
			throws ExInvalidDataType {
		// Unlike the other checks in this class, the expected type is reported by display name
		// rather than by class name.
		if (!(value instanceof String)) {
			throw new ExInvalidDataType(value.getClass().toString(),
					getDisplayName());
		}
		
		String string = (String) value;
		// Text values are encoded with Windows line breaks, matching what
		// DataTypeText.getAttributeValueFromString produces on decode and edit.
		if(this instanceof DataTypeText) {
			string = StringUtil.replaceLineBreaksWithWindowsLineBreaks(string);
		}
		return new EOString(string);
	}

	public Object getEOAsValue(EOEncodableObject eo)
			throws ExInvalidDataType {
		if (!(eo instanceof EOString)) {
			throw new ExInvalidDataType(eo.getClass().toString(),
					EOString.class.toString());
		}
		EOString eoString = (EOString) eo;
		// Goes through the overridable parser rather than returning the raw string, so
		// DataTypeText's line-break normalization also applies to decoded values; range and
		// delimiter are not needed here.
		return getAttributeValueFromString(eoString.getString(), null, null);
	}

	
	public EncodableObjectBase createEncodableObject(
			String elementName, XMLContext context) throws EXDecoderException {
		// Only this exact element name yields an object; any other name returns null.
		if (elementName.equals("frame.datatype.string")) {
			return new EOString();
		}
		return null;
	}

	public String getID() {
		return DATA_TYPE_ID;
	}
	
	/**
	 * Final, so subclasses change only the widget via createTextControlForModifying; each
	 * modification converts the current text and reports it with the wrapper the listener
	 * captured.
	 */
	protected final SWTControlForModification createSWTControlForModifying_internal(Composite parent, final Object initialValue, IValueRange valueRange) {
		final Text text = createTextControlForModifying(parent);		
		text.setText(getValueAsString(initialValue));
		
		final SWTControlForModification wrapper = new SWTControlForModification(text, null);
		
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				informSWTModifyListeners(wrapper, getAttributeValueFromSWTControl(text), null);
			}
		});
		return wrapper;
	}

	/**
	 * Single-line bordered field stretched to the full width; DataTypeText overrides this with a
	 * multi-line one.
	 */
	protected Text createTextControlForModifying(Composite parent) {
		Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}
	
	private Object getAttributeValueFromSWTControl(Text text) throws ExInvalidDataType {
		String controlText = text.getText();
		// Treats a null from the widget as an empty string so the parser never receives null.
		if(controlText==null) {
			controlText = "";
		}
		
		return getAttributeValueFromString(controlText, null, null);		
	}

	public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) throws ExInvalidDataType {
		if (!(value instanceof String)) {
			throw new ExInvalidDataType(value.getClass().toString(),
					String.class.toString());
		}

		// Read-only StyledText with wrapping, so long values break across lines instead of being
		// cut off.
		StyledText swtControlForViewing = new StyledText(parent, SWT.MULTI|SWT.WRAP);
		swtControlForViewing.setText(getValueAsString(value));
		swtControlForViewing.setEditable(false);
		return swtControlForViewing;
	}

	public String getValueAsSingleLineString(Object value, IValueRange valueRange, String delimiter, Locale locale) {
		// Line breaks are stripped so the value fits one line; delimiter, range and locale are
		// unused.
		return StringUtil.removeNewlines((String)value);
	}
	
	protected String getValueAsString(Object value) {
		return (String) value;
	}

	public Object getDefaultValue() {
		return "";
	}

	public IValueRangeDefiner getValueRangeHelper() {
		return null;//no value range helper available
	}

	public Object getAttributeValueFromString(String valueAsString, IValueRange range, String delimiter) {
		return valueAsString;
	}

	public IAttributeFilter getFilter() {
		return StringAttributeFilter.getInstance();
	}

	public IFilterItem createFilterItem(String filterID, AbstractFilter filter, IValueRange vaueRange) {
		return new AttributeSubstringFilterItem(filterID, filter, this);
	}
	
	public int getSWTHeightHint() {
		return SWT.DEFAULT;
	}	
	
	/**
	 * Orders case-insensitively, e.g. "apple" before "Banana"; if either operand is not a String
	 * the pair compares equal instead of throwing.
	 */
	public Comparator getComparator(IValueRange valueRange) {
		return new Comparator() {
			
			public int compare(Object o1, Object o2) {
				try {
					String s1 = (String)o1;
					String s2 = (String)o2;
					
					return s1.compareToIgnoreCase(s2);
				}
				catch(ClassCastException e) {
					return 0;
				}				
			}
		};
	}	
}
