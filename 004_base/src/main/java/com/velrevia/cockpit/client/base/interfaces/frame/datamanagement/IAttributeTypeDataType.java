package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.ISWTControlModifiedListener;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;

import de.welreren.lib.xml.encoding.EOEncodableObject;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Handles values of one attribute data type: checking, conversion to strings and encodable
 * objects, SWT editing, filtering and comparison. Most methods also take the value range, since a
 * value may be valid only within it.
 */
public interface IAttributeTypeDataType {
	public String getID();
	public boolean supportsValue(Object value, IValueRange valueRange);
	public String getDisplayName();
	public String getDisplayName(Locale locale);
	/**
	 * lineBreak is the text used between lines when a value is written as a single string;
	 * getAttributeValueFromString takes the same lineBreak when reading one back.
	 */
	public String getValueAsSingleLineString(Object value, IValueRange valueRange, String lineBreak, Locale locale);
	public Object getAttributeValueFromString(String value, IValueRange valueRange, String lineBreak);
	public List<String> getValueAsStrings(Object value, IValueRange valueRange, Locale locale);
	/**
	 * getValueAsEO and getEOAsValue convert between a value and its encodable object form.
	 */
	public EOEncodableObject getValueAsEO(Object value, IValueRange valueRange);
	public Object getEOAsValue(EOEncodableObject attributeValue);
	
	/**
	 * The second variant also receives the value the control starts with.
	 */
	public ISWTControlForModification createSWTControlForModifying(Composite parent, Collection<ISWTControlModifiedListener> listeners, IValueRange valueRange);
	public ISWTControlForModification createSWTControlForModifying(Composite parent, Collection<ISWTControlModifiedListener> listeners, Object value, IValueRange valueRange);

	public Object getDefaultValue();
	public Object getCopy(Object value, IValueRange valueRange);
	
	
	public int getSWTHeightHint();
	
	/**
	 * Indicates whether a SWT control should be vertical filled. See {@link GridData#VERTICAL_ALIGN_FILL}.
	 * 
	 * @return Returns the constant value from {@link GridData} which indicates how to align the control. 
	 */
	public int getSWTVerticalFillHint();
	
	
	@Deprecated
	public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange);
	public DetailsElement getDetailsElement(IAttributeType attributeType, Object value, Locale locale, Shell shell, IWorkbenchPage workbenchPage);
	

	/**
	 * Paired calls reporting when a value starts and stops being used; both may throw the
	 * unchecked EXInvalidValue.
	 */
	public void notifyAboutValueBeeingInUse(Object value) throws EXInvalidValue;
	public void notifyAboutValueNotBeeingInUseAnymore(Object value) throws EXInvalidValue;
	
	public IValueRangeDefiner getValueRangeHelper();

	public IAttributeFilter getFilter();
	/**
	 * One variant takes the attribute type, the other only the data type ID.
	 */
	public IFilterItem createFilterItem(IAttributeType attributeType, AbstractFilter filter, IValueRange valueRange);
	public IFilterItem createFilterItem(String datatypeID, AbstractFilter filter, IValueRange valueRangeFilter);
	
	/**
	 * Returns a comparator for comparing two attribute values of a specific data type.
	 * 
	 * @param valueRange The value range. Values of the specified data type are compared (including the valueRange). 
	 * If valueRange is <code>null</code> the comparator compares the attribute values without valueRange. 
	 * @return The comparator or <code>null</code> if the attribute type doesn't support any comparator (independent of the value range). 
	 * Values are only valid, if they comply valueRange. 
	 */
	public Comparator<Object> getComparator(IValueRange valueRange);
	
	
	/**
	 * Editing control from createSWTControlForModifying; call dispose when done, and isDisposed
	 * tells whether that already happened.
	 */
	public static interface ISWTControlForModification {
		
		public Control getControl();
		
		public void dispose();
		public boolean isDisposed();
		
		public void reset();
		
	}

}
