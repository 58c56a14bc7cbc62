/*
 * Turns generic-module attribute descriptions into UI pieces: read-only details-view entries, sort
 * comparators and table filter items, each chosen by matching a data type key string such as
 * "datatype_mda_integer" in an if/else chain. An unmatched key trips an assert and, with
 * assertions disabled, yields null. The filter factories share one pattern: a display name built
 * from the object type and attribute labels, a filter ID of the cockpit type ID plus "." plus the
 * attribute ID, and an anonymous filter that accepts only GenericModuleData of that type.
 * Calculated attributes are separately mapped to platform label specifications. Every method is
 * static and no state is kept between calls.
 */
package com.velrevia.cockpit.genericmodule.client.gui;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractBooleanValueFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDateValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDiscreteValueFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDurationFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractIntegerFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.BooleanFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.DateFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.DiscreteValueListFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.DurationFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IntegerFilterItem;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsView;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSingle;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.ObjectTypeCategoryFilter;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.ObjectTypeCategoryTableListFilterItem;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.infrastructure.SpecificationConstantsHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.filters.AbstractStringValueFilter;
import com.velrevia.cockpit.modulelib2.client.gui.filters.LinkedFrameDataTableListFilterItem;
import com.velrevia.cockpit.modulelib2.client.gui.filters.ModuleDataTableListFilterItem;
import com.velrevia.cockpit.modulelib2.client.gui.filters.StringValueFilterItem;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDuration;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeInteger;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeLong;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributePath;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeUser;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionAnd;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionOr;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionValuesAreEqual;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextConcatenation;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextConstant;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextIf;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextObjectTypeName;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextPropertyValue;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Value;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValueConstantForProperty;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValuePropertyValue;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.lib.eclipse.file.UrlLauncher;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;

import de.welreren.lib.util.LongComparator;
import de.welreren.lib.util.valueranges.DiscreteValue;
import de.welreren.lib.util.valueranges.IString;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperString;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.Path;

/**
 * Holds no fields, so its static methods can be called in any order and from any caller without
 * setup.
 */
public class AttributeUIHelper {

	/**
	 * Builds the read-only details entry for one attribute value by casting the attribute to the
	 * class its type key implies and showing that attribute's display string. Every key maps to a
	 * single-value element except string_multi, which yields a multi element, and path, which
	 * yields a one-entry list with an action. attributeDataType must be non-null because equals is
	 * called on it, and a mismatched attribute class throws ClassCastException at the cast.
	 */
	public static DetailsElement getDetailsElement(final String id, String attributeDataType, String attributeName, final IModuleDataAttribute attribute, final DetailsView containingDetailsView){
		
		// Enumerations are shown by the discrete attribute's display string, not by the numeric
		// value that getComparator sorts on.
		if(attributeDataType.equals("datatype_meta_enumeration")){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeDiscrete)attribute).getDisplayStringRepresentation()));			
		} else if(attributeDataType.equals("datatype_mda_string_single")){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeString)attribute).getDisplayStringRepresentation()));
		} else if(attributeDataType.equals("datatype_mda_string_multi")){
			// The only branch that produces a DetailsElementMulti; the trailing true is passed
			// straight to that element.
			return new DetailsElementMulti(id, attributeName, new DetailsValueMulti (((ModuleDataAttributeString)attribute).getDisplayStringRepresentation()), true);
		} else if(attributeDataType.equals("datatype_mda_integer")){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeInteger)attribute).getDisplayStringRepresentation()));
		} else if(attributeDataType.equals("datatype_mda_long")){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeLong)attribute).getDisplayStringRepresentation()));
		} else if(attributeDataType.equals("datatype_mda_user")){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeUser)attribute).getDisplayStringRepresentation()));
		} else if(attributeDataType.equals("datatype_mda_timestamp_dateandtime")){
			// Date-and-time and date-only share the same rendering here; any difference in the
			// shown text comes from the timestamp attribute's own display string.
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeTimestamp)attribute).getDisplayStringRepresentation()));
		} else if(attributeDataType.equals("datatype_mda_timestamp_dateonly")){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeTimestamp)attribute).getDisplayStringRepresentation()));
		} else if(attributeDataType.equals("datatype_mda_duration_minutes")){
			// The three duration branches are identical here; the unit only matters in
			// getComparator and getFilterItem.
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeDuration)attribute).getDisplayStringRepresentation()));
		} else if(attributeDataType.equals("datatype_mda_duration_hours")){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeDuration)attribute).getDisplayStringRepresentation()));
		} else if(attributeDataType.equals("datatype_mda_duration_workingdays")){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeDuration)attribute).getDisplayStringRepresentation()));
		} else if(attributeDataType.equals("datatype_mda_path")){
			// A path becomes a list with a single entry so that an action can be attached to the
			// shown text.
			DetailsValueList detailsValuePath = new DetailsValueList();
			// Declared final so the anonymous Runnable below can capture it; the location opened
			// later is this display string, not a separately stored value.
			final String url = ((ModuleDataAttributePath)attribute).getDisplayStringRepresentation();
			// The Runnable only runs when the list entry is activated, not while the element is
			// built; null is passed for the other two ListEntryParameter arguments.
			detailsValuePath.addListElement(url, null, new ListEntryParameter(new Runnable() {
				public void run() {
					// The Path is built at activation time from the captured string and turned
					// into a File, then launched on the page of the view holding this entry, so
					// containingDetailsView must still have a view site when the entry is
					// activated.
					Path location = new Path(url);
					UrlLauncher.launchFile_noEx(location.toFile(), containingDetailsView.getViewSite().getPage());
				}
			}, null, null));
			return new DetailsElementList(id, attributeName, detailsValuePath);
		} else if(attributeDataType.equals("datatype_mda_boolean")){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle (((ModuleDataAttributeBoolean)attribute).getDisplayStringRepresentation()));
		} 
		// Reached only for a key not listed above: with assertions enabled this throws
		// AssertionError, otherwise the caller gets null and has to cope with it.
		assert(false); // unknown datatype
		return null;
	}
	
	/**
	 * A null moduleData still yields an element, with an empty string as its value instead of a
	 * display representation.
	 */
	public static DetailsElement getLinkedModuleDataAttributeDetailsElement(String id, String attributeName, IModuleData moduleData){
		if(moduleData != null){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle(moduleData.getDisplayRepresentation()));
		} else {
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle(""));
		}
	}
	
	/**
	 * Same as the linked module data variant: a null label still produces an element, shown with
	 * an empty string.
	 */
	public static DetailsElement getLinkedFrameDataAttributeDetailsElement(String id, String attributeName, String label){
		if(label != null){
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle(label));
		} else {
			return new DetailsElementSingle(id, attributeName, new DetailsValueSingle(""));
		}
	}
	
	/**
	 * Returns a comparator over attribute objects of the given type; each branch casts its Object
	 * arguments to the class the key implies, so mixing attribute classes throws
	 * ClassCastException. The two linked-data comparators are the only ones here that check for
	 * null arguments themselves. An unknown key hits the assert below and returns null when
	 * assertions are off.
	 */
	public static Comparator<Object> getComparator(String attributeDataType){
		if(attributeDataType.equals("datatype_meta_enumeration")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					// Orders by the discrete attribute's integer value, not by its display text;
					// values 1 and 3 give -2, so 1 sorts first.
					return ((ModuleDataAttributeDiscrete)o1).getValue() - ((ModuleDataAttributeDiscrete)o2).getValue();
				}
			};
		} else if(attributeDataType.equals("datatype_meta_linkedmoduledata")){
			// Nulls sort after any linked object: (null, x) gives 1, (x, null) gives -1 and two
			// nulls compare equal; otherwise display representations are compared ignoring case.
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					if(o1==null && o2==null ){
						return 0;
					}
					else if( o1==null ){
						return 1;
					}
					else if( o2==null ){
						return -1;
					}
					return ((IModuleData)o1).getDisplayRepresentation().compareToIgnoreCase(((IModuleData)o2).getDisplayRepresentation());
				}
			};
		} else if(attributeDataType.equals("datatype_virtual_linkedframedata")){
			// Compares the linked frame item labels as plain strings, with the same nulls-last
			// rule as the linked module data comparator; the arguments must be Strings, not
			// attribute objects.
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					if(o1==null && o2==null ){
						return 0;
					}
					else if( o1==null ){
						return 1;
					}
					else if( o2==null ){
						return -1;
					}
					return ((String)o1).compareToIgnoreCase(((String)o2));
				}
			};
		} else if(attributeDataType.equals("datatype_mda_string_single")){
			// Sorted by display string ignoring case, so "abc" and "ABC" compare as equal.
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					return ((ModuleDataAttributeString)o1).getDisplayStringRepresentation().compareToIgnoreCase(((ModuleDataAttributeString)o2).getDisplayStringRepresentation());
				}
			};
		} else if(attributeDataType.equals("datatype_mda_string_multi")){
			// Multi-line strings use the same case-insensitive display string order as single-line
			// ones.
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					return ((ModuleDataAttributeString)o1).getDisplayStringRepresentation().compareToIgnoreCase(((ModuleDataAttributeString)o2).getDisplayStringRepresentation());
				}
			};
		} else if(attributeDataType.equals("datatype_mda_integer")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					// Integer.compare yields only the sign of the difference between the two int
					// values.
					return Integer.compare(((ModuleDataAttributeInteger)o1).getValue(), ((ModuleDataAttributeInteger)o2).getValue());
				}
			};
		} else if(attributeDataType.equals("datatype_mda_long")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					long value1 = ((ModuleDataAttributeLong)o1).getValue();
					long value2 = ((ModuleDataAttributeLong)o2).getValue();
					// Explicit three-way result on the long values instead of returning a
					// difference, which would not fit in the int result.
					return value1 < value2 ? -1 : (value1 > value2 ? 1 : 0);
				}
			};
		} else if(attributeDataType.equals("datatype_mda_user")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					// Users are ordered by their display string ignoring case, not by any
					// underlying identifier.
					return ((ModuleDataAttributeUser)o1).getDisplayStringRepresentation().compareToIgnoreCase(((ModuleDataAttributeUser)o2).getDisplayStringRepresentation());
				}
			};
		} else if(attributeDataType.equals("datatype_mda_timestamp_dateandtime") || attributeDataType.equals("datatype_mda_timestamp_dateonly")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					ModuleDataAttributeTimestamp timestamp = (ModuleDataAttributeTimestamp)o1;
					ModuleDataAttributeTimestamp timestamp1 = (ModuleDataAttributeTimestamp)o2;
					return LongComparator.getDefault().compare(timestamp, timestamp1);
				}
			};
		} else if(attributeDataType.equals("datatype_mda_duration_minutes")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					long value1 = ((ModuleDataAttributeDuration)o1).getValue();
					long value2 = ((ModuleDataAttributeDuration)o2).getValue();
					// Subtracting the remainder of 60000 truncates each value to a multiple of
					// 60000 (one minute in milliseconds) before comparing, so 150000 and 130000
					// both become 120000 and compare equal. Java's remainder keeps the sign, so
					// negative values truncate toward zero: -90000 becomes -60000.
					value1	= value1 - (value1 % 60000); // round to minutes
					value2 = value2 - (value2 % 60000); // round to minutes
					return value1 < value2 ? -1 : (value1 > value2 ? 1 : 0);
				}
			};
		} else if(attributeDataType.equals("datatype_mda_duration_hours")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					long value1 = ((ModuleDataAttributeDuration)o1).getValue();
					long value2 = ((ModuleDataAttributeDuration)o2).getValue();
					// Same truncation with 3600000 (one hour in milliseconds): 5400000 (1.5 h)
					// becomes 3600000 and ties with any value from one hour up to just under two.
					final long oneHour = 3600000;
					value1	= value1 - (value1 % oneHour); // round to hours
					value2 = value2 - (value2 % oneHour); // round to hours
					return value1 < value2 ? -1 : (value1 > value2 ? 1 : 0);
				}
			};
		} else if(attributeDataType.equals("datatype_mda_duration_workingdays")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					long value1 = ((ModuleDataAttributeDuration)o1).getValue();
					long value2 = ((ModuleDataAttributeDuration)o2).getValue();
					
					// A working day is counted as 8 hours here, 8 × 3600000 = 28800000 ms;
					// 32400000 (9 h) truncates to 28800000 and compares equal to an 8-hour value.
					final long oneDayAs8Hours = 28800000;
					
					value1	= value1 - (value1 % oneDayAs8Hours); // round to days
					value2 = value2 - (value2 % oneDayAs8Hours); // round to days

					return value1 < value2 ? -1 : (value1 > value2 ? 1 : 0);
				}
			};
		} else if(attributeDataType.equals("datatype_mda_path")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					// Paths are ordered by their display string ignoring case, like the text
					// types.
					return ((ModuleDataAttributePath)o1).getDisplayStringRepresentation().compareToIgnoreCase(((ModuleDataAttributePath)o2).getDisplayStringRepresentation());
				}
			};
		} else if(attributeDataType.equals("datatype_mda_boolean")){
			return new Comparator<Object>(){
				public int compare(Object o1, Object o2){
					boolean value1 = ((ModuleDataAttributeBoolean)o1).getValue();
					boolean value2 = ((ModuleDataAttributeBoolean)o2).getValue();
					// false sorts before true; two equal booleans give 0.
					return !value1 && value2 ? -1 : (value1 && !value2 ? 1 : 0);
				}
			};
		} 
		// Reached only for a key not handled above; returns null when assertions are disabled.
		assert(false); // unknown datatype
		return null;
	}
	
	
	/**
	 * Creates the filter item for one non-enumeration, non-linked attribute of objectType.
	 * Text-like keys (single and multi strings, user, path) get a string filter, boolean a boolean
	 * filter, both timestamp kinds a date filter, durations a duration filter, and integer and
	 * long a numeric filter. Each anonymous filter reads the attribute from a GenericModuleData by
	 * attributeID and accepts only elements whose type ID equals this object type's cockpit type
	 * ID.
	 */
	public static IFilterItem getFilterItem(String attributeDataType, String moduleID, ObjectType objectType, String attributeID){
		// The attribute must be an IDAttribute, a SimpleAttribute or a CalculatedAttribute: any
		// other class fails the last cast with ClassCastException, and a null from an unknown ID
		// passes the cast but throws NullPointerException on getAttributeName.
		Attribute attribute = objectType.getAttribute(attributeID);
		final String attributeNameRaw;
		if(attribute instanceof IDAttribute){
			attributeNameRaw = ((IDAttribute)attribute).getAttributeName();
		}
		else if(attribute instanceof SimpleAttribute){
			attributeNameRaw = ((SimpleAttribute)attribute).getAttributeName();
		}
		else {
			attributeNameRaw = ((CalculatedAttribute)attribute).getAttributeName();
		}
		// The name reads "<type label>: <attribute label>", both resolved through LabelProvider in
		// the JVM default locale, for example "Task: Due date".
		final String filterName = new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()) + ": " + new LabelProvider(attributeNameRaw).getLabel(Locale.getDefault());		
		final String objectsCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());
		// Joins the cockpit data type ID and the attribute ID with a dot, e.g. type "X" and
		// attribute "a1" give "X.a1", so the same attribute ID on different object types yields
		// different filter IDs.
		final String filterID = objectsCockpitTypeID + "." + attributeID;
		
		if(attributeDataType.equals("datatype_mda_string_single") ){
			// getStringAttribute casts the stored attribute to IString, so each of the four text
			// branches relies on its attribute class implementing that interface.
			return new StringValueFilterItem(filterName, new AbstractStringValueFilter() {
				protected IString getStringAttribute(Object element) {
					return (IString) ((GenericModuleData) element).getAttribute(attributeID);
				}

				protected IValueRangeHelperText getValueRangeHelper() {
					// filterString is a field inherited from the base filter and read at call
					// time, so each call builds a helper from its current value.
					return new ValueRangeHelperString(filterString);
				}

				public String getFilterID() {
					return filterID;
				}

				// Rejects anything that is not a GenericModuleData of this object type, so objects
				// of other types are never cast and read by getStringAttribute.
				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}

			});
		} else if(attributeDataType.equals("datatype_mda_string_multi") ){
			// Multi-line strings are filtered exactly like single-line ones, through the same
			// string filter setup.
			return new StringValueFilterItem(filterName, new AbstractStringValueFilter() {
				protected IString getStringAttribute(Object element) {
					return (IString) ((GenericModuleData) element).getAttribute(attributeID);
				}

				protected IValueRangeHelperText getValueRangeHelper() {
					return new ValueRangeHelperString(filterString);
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}

			});
		} else if(attributeDataType.equals("datatype_mda_user")){
			// User attributes are filtered as text through IString, not by any user identity.
			return new StringValueFilterItem(filterName, new AbstractStringValueFilter() {
				protected IString getStringAttribute(Object element) {
					return (IString) ((GenericModuleData) element).getAttribute(attributeID);
				}

				protected IValueRangeHelperText getValueRangeHelper() {
					return new ValueRangeHelperString(filterString);
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}

			});
		} else if(attributeDataType.equals("datatype_mda_path")){
			// Paths are filtered by their text through the same string filter as the other text
			// types.
			return new StringValueFilterItem(filterName, new AbstractStringValueFilter() {
				protected IString getStringAttribute(Object element) {
					return (IString) ((GenericModuleData) element).getAttribute(attributeID);
				}

				protected IValueRangeHelperText getValueRangeHelper() {
					return new ValueRangeHelperString(filterString);
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}		
			});
		} else if(attributeDataType.equals("datatype_mda_boolean")){
			return new BooleanFilterItem(filterName, new AbstractBooleanValueFilter() {
				protected boolean getBooleanAttribute(Object element) {
					// Unwraps to a primitive boolean, so an object without this attribute (null)
					// throws NullPointerException here.
					return ((ModuleDataAttributeBoolean)((GenericModuleData) element).getAttribute(attributeID)).getValue();
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}
			});
		} else if(attributeDataType.equals("datatype_mda_timestamp_dateandtime") || attributeDataType.equals("datatype_mda_timestamp_dateonly")){
			return new DateFilterItem(filterName, new AbstractDateValuesFilter() {
				protected Timestamp getDateAttribute(Object element) {
					// Both timestamp kinds feed the date filter with the attribute's value as a
					// java.sql.Timestamp.
					return ((ModuleDataAttributeTimestamp)((GenericModuleData) element).getAttribute(attributeID)).getValueAsTimeStamp();
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}
			});
		} else if(attributeDataType.equals("datatype_mda_duration_minutes")){
			// The raw duration value is passed on unchanged; the trailing int (2 here, 1 for
			// hours, 3 for working days) is the only difference between the three duration
			// branches.
			return new DurationFilterItem(filterName, new AbstractDurationFilter() {
				protected long getDurationAttribute(Object objectToFilter) {
					return ((ModuleDataAttributeDuration)((GenericModuleData) objectToFilter).getAttribute(attributeID)).getValue();
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}
			}, 2);
		} else if(attributeDataType.equals("datatype_mda_duration_hours")){
			return new DurationFilterItem(filterName, new AbstractDurationFilter() {
				protected long getDurationAttribute(Object objectToFilter) {
					return ((ModuleDataAttributeDuration)((GenericModuleData) objectToFilter).getAttribute(attributeID)).getValue();
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}
			}, 1);
		} else if(attributeDataType.equals("datatype_mda_duration_workingdays")){
			return new DurationFilterItem(filterName, new AbstractDurationFilter() {
				protected long getDurationAttribute(Object objectToFilter) {
					return ((ModuleDataAttributeDuration)((GenericModuleData) objectToFilter).getAttribute(attributeID)).getValue();
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}
			}, 3);
		} else if(attributeDataType.equals("datatype_mda_integer")){
			// getIntegerAttribute returns long, so the int value widens without loss and integer
			// and long attributes share IntegerFilterItem.
			return new IntegerFilterItem(filterName, new AbstractIntegerFilter() {
				protected long getIntegerAttribute(Object objectToFilter) {
					return ((ModuleDataAttributeInteger)((GenericModuleData) objectToFilter).getAttribute(attributeID)).getValue();
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}
			});
		} else if(attributeDataType.equals("datatype_mda_long")){
			return new IntegerFilterItem(filterName, new AbstractIntegerFilter() {
				protected long getIntegerAttribute(Object objectToFilter) {
					return ((ModuleDataAttributeLong)((GenericModuleData) objectToFilter).getAttribute(attributeID)).getValue();
				}

				public String getFilterID() {
					return filterID;
				}

				protected boolean isValidObjectType(Object element) {
					if (element instanceof GenericModuleData) {
						if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
							return true;
					}
					return false;
				}
			});
		} 		
		// Reached only for an unhandled key; returns null when assertions are disabled.
		assert(false); // unknown datatype
		return null;
	}
	
	/**
	 * Builds a list filter over possibleValues for an enumeration attribute; each object is
	 * matched by the integer value of its discrete attribute. The attribute looked up for the name
	 * must be an EnumerationAttribute, or the cast throws ClassCastException.
	 */
	public static IFilterItem getEnumerationAttributeFilterItem(String moduleID, ObjectType objectType, String attributeID, List<DiscreteValue> possibleValues){
		final String filterName = new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()) + ": " + new LabelProvider(((EnumerationAttribute)objectType.getAttribute(attributeID)).getAttributeName()).getLabel(Locale.getDefault());		
		final String objectsCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());
		final String filterID = objectsCockpitTypeID + "." + attributeID;
		
		return new DiscreteValueListFilterItem(filterName, possibleValues, new AbstractDiscreteValueFilter() {			
			protected int getDiscreteIndex(Object objectToFilter) {
				return ((ModuleDataAttributeDiscrete)((GenericModuleData) objectToFilter).getAttribute(attributeID)).getValue();
			}

			public String getFilterID() {
				return filterID;
			}
	
			protected boolean isValidObjectType(Object element) {
				if (element instanceof GenericModuleData) {
					if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
						return true;
				}
				return false;
			}

			// Ties the filter to its own attribute ID only: any other property name returns false,
			// and element is not consulted.
			@Override
			public boolean isFilterProperty(Object element, String property) {
				return (property.equals(attributeID));
			}
		});					
		
	}
	
	/**
	 * Builds a list filter for an attribute that links to another module object; an object's
	 * filter text is the display representation of the single object it links to. Mode 1 builds
	 * the item on the given modelController, any other mode on the project switch listener manager
	 * and the module's project manager.
	 */
	public static IFilterItem getLinkedModuleDataAttributeFilterItem(String moduleID, ObjectType objectType, String attributeID, int operationalMode, IModelController modelController, IModuleProjectSwitchListenerManager projectSwitchListenerManager){
		LinkedModuleDataAttribute attribute = (LinkedModuleDataAttribute)objectType.getAttribute(attributeID);
		final String filterName = new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()) + ": " + new LabelProvider(attribute.getAttributeName()).getLabel(Locale.getDefault());		
		final String objectsCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());
		final String filterID = objectsCockpitTypeID + "." + attributeID;
		// The link type for this object type and attribute, looked up from the module's
		// GMLinkTypeHelper_Shared; getStringAttribute below uses it to ask for the linked objects.
		final String attributeLinkTypeID = GMLinkTypeHelper_Shared.getDefault(moduleID).getAttributeLinkTypeID(objectsCockpitTypeID, attributeID);
		// Cockpit type ID of the type the attribute points to, handed to the filter item as its
		// type ID.
		final String linkedObjectTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, attribute.getObjectTypeID());
		
		AbstractTextValuesFilter filter = new AbstractTextValuesFilter(true) {			
			protected String getStringAttribute(Object element) {
				final GenericModuleData objectToFilter = (GenericModuleData) element;
				// The model controller is looked up for each element from that element's own
				// project UID instead of using the modelController argument, so objects from
				// different projects are each resolved in their own project.
				final IModelController objectModelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(objectToFilter.getProjectUID()); 
				Collection<? extends ICockpitProjectData> linkableObjects = objectModelController.getLinkableObjects(objectToFilter, attributeLinkTypeID);
				
				// Only exactly one linked object yields text; zero or several links return null.
				if (linkableObjects.size() == 1) {
					GenericModuleData linkedAttribute = (GenericModuleData) linkableObjects.iterator().next();					
					return linkedAttribute.getDisplayRepresentation();
				}
				
				return null;
			}

			public String getFilterID() {
				return filterID;
			}
	
			protected boolean isValidObjectType(Object element) {
				if (element instanceof GenericModuleData) {
					if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
						return true;
				}
				return false;
			}
			
			@Override
			public boolean isFilterProperty(Object element, String property) {
				return (property.equals(attributeID));
			}
		};
		
		
		// modelController is read only when operationalMode is 1; any other value uses
		// projectSwitchListenerManager and the module's project manager instead.
		ModuleDataTableListFilterItem filterItem = (operationalMode == 1) ? 
				new ModuleDataTableListFilterItem(filterName, linkedObjectTypeID, modelController, filter) :
					new ModuleDataTableListFilterItem(filterName, linkedObjectTypeID, projectSwitchListenerManager, GenericModulePlugin.getDefault().getProjectManager(moduleID), filter);
		// Entries are ordered by display representation ignoring case, with nulls last.
		filterItem.setComparator(getComparator("datatype_meta_linkedmoduledata"));
		return filterItem;
	}
	
	/**
	 * Same structure as the linked module data filter, but the text is the platform label of the
	 * linked frame item, and the item's type ID is derived from the attribute's frame object type
	 * through SpecificationConstantsHelper.
	 */
	public static IFilterItem getLinkedFrameDataAttributeFilterItem(String moduleID, ObjectType objectType, String attributeID, int operationalMode, IModelController modelController, IModuleProjectSwitchListenerManager projectSwitchListenerManager){
		LinkedFrameDataAttribute attribute = (LinkedFrameDataAttribute)objectType.getAttribute(attributeID);
		final String filterName = new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()) + ": " + new LabelProvider(attribute.getAttributeName()).getLabel(Locale.getDefault());		
		final String objectsCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());
		final String attributesCockpitTypeID = SpecificationConstantsHelper.getCockpitDataTypeIDForLinkedFrameObjectType(attribute.getFrameObjectTypeID());
		final String filterID = objectsCockpitTypeID + "." + attributeID;

		AbstractTextValuesFilter filter = new AbstractTextValuesFilter(true) {
			
			protected String getStringAttribute(Object element) {
				final GenericModuleData objectToFilter = (GenericModuleData) element;
				// As in the linked module filter, the model controller comes from the element's
				// own project, not from the modelController argument.
				final IModelController objectModelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(objectToFilter.getProjectUID()); 

				IExpiringFrontendLabel label = objectModelController.getPlatformAccessAgent().getLabelOfLinkedFrameDataItem(objectToFilter, attributeID);
				// A missing label or label text becomes "" rather than null, so objects without a
				// readable label are matched as empty text.
				return label == null || label.getText() == null ? "" : label.getText();
			}

			public String getFilterID() {
				return filterID;
			}
	
			protected boolean isValidObjectType(Object element) {
				if (element instanceof GenericModuleData) {
					if (((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID))
						return true;
				}
				return false;
			}
			
			@Override
			public boolean isFilterProperty(Object element, String property) {
				return (property.equals(attributeID));
			}
		};
		
		// Same mode switch as for linked module data: mode 1 uses modelController, any other mode
		// the listener manager and the project manager.
		LinkedFrameDataTableListFilterItem filterItem = (operationalMode == 1) ? 
				new LinkedFrameDataTableListFilterItem(filterName, attributesCockpitTypeID, modelController, filter) :
					new LinkedFrameDataTableListFilterItem(filterName, attributesCockpitTypeID, projectSwitchListenerManager, GenericModulePlugin.getDefault().getProjectManager(moduleID), filter);

		// The list holds label strings, so the String comparator with nulls last is used rather
		// than the module data one.
		filterItem.setComparator(getComparator("datatype_virtual_linkedframedata"));
		return filterItem;
	
	}
	
	/**
	 * Builds a filter on the category of objects of this type; the name is the type label followed
	 * by the fixed category label instead of an attribute label.
	 */
	public static IFilterItem getObjectTypeCategoryFilterItem(String moduleID, ObjectType objectType, int operationalMode, IModelController modelController, IModuleProjectSwitchListenerManager projectSwitchListenerManager){
		final String filterName = new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()) + ": " + ObjectTypeCategoryLabels.LABEL_CATEGORY;		
		final String objectsCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());
		
		ObjectTypeCategoryFilter filter = new ObjectTypeCategoryFilter(objectsCockpitTypeID);
		
		// In mode 1 modelController must be non-null because its project agent is fetched here;
		// other modes need only projectSwitchListenerManager.
		ObjectTypeCategoryTableListFilterItem filterItem = (operationalMode == 1) ? 
				new ObjectTypeCategoryTableListFilterItem(filterName, objectsCockpitTypeID, modelController.getProjectAgent(), filter) :
					new ObjectTypeCategoryTableListFilterItem(filterName, objectsCockpitTypeID, projectSwitchListenerManager, filter);

		return filterItem;
		
	}
	
	/**
	 * Derives an int hint from the runtime class of the attribute on the type's dummy instance, so
	 * no real object is needed. Strings whose getType() is 2 give 1, integer and long give 2,
	 * timestamps give 4; every other case, including strings of other types and an attribute not
	 * found (null), gives 0.
	 */
	public static int getExportFormatHint(String moduleID, ObjectType objectType, String attributeID){		
		GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(moduleID, objectType);		
		IModuleData instance = typeDescription.getDummyInstance();
		IModuleDataAttribute attribute = instance.getAttribute(attributeID);
		if(attribute instanceof ModuleDataAttributeString){
			if(((ModuleDataAttributeString)attribute).getType() == 2){
				return 1;
			}
		} else if(attribute instanceof ModuleDataAttributeInteger || attribute instanceof ModuleDataAttributeLong){
			return 2;
		} else if(attribute instanceof ModuleDataAttributeTimestamp){
			return 4;
		} 
		return 0;
	}
	
	/**
	 * Returns the label specification that should be used to calculate the given attribute.
	 * The attributes of the GenericModule object are mapped to the properties of the
	 * corresponding Platform object.
	 * 
	 * @return the label specification, or null in case the calculation type of the
	 * given attribute is not supported.
	 */
	public static Text getPlatformLabelSpecificationForCalculatedAttribute(
		String moduleID,
		String objectTypeID,
		CalculatedAttribute attribute,
		RepositoryIDCreator repositoryIDCreator) {
	
	// Dispatches on the calculation type ID; the three plain concatenations differ only in
	// separator: " - " for dash, " " for space and "" for immediate. Version has its own builder
	// because it needs conditional padding, and an unknown ID falls through to null.
	if (attribute.getCalculationTypeID().equals("string-constant")){
		return getPlatformLabelSpecificationForCalculatedAttribute_Constant(attribute);
	} else if (attribute.getCalculationTypeID().equals("string-objecttypename")){
		return getPlatformLabelSpecificationForCalculatedAttribute_ObjectTypeName();
	} else if (attribute.getCalculationTypeID().equals("string-concatenation-dash")){
		return getPlatformLabelSpecificationForCalculatedAttribute_Concatenation(moduleID, objectTypeID, attribute, " - ", repositoryIDCreator);
	} else if (attribute.getCalculationTypeID().equals("string-concatenation-space")){
		return getPlatformLabelSpecificationForCalculatedAttribute_Concatenation(moduleID, objectTypeID, attribute, " ", repositoryIDCreator);		
	} else if (attribute.getCalculationTypeID().equals("string-concatenation-version")){
		return getPlatformLabelSpecificationForCalculatedAttribute_ConcatenationVersion(moduleID, objectTypeID, attribute, repositoryIDCreator);			
	} else if (attribute.getCalculationTypeID().equals("string-concatenation-immediate")){
		return getPlatformLabelSpecificationForCalculatedAttribute_Concatenation(moduleID, objectTypeID, attribute, "", repositoryIDCreator);
	} 
	return null;
}
	

	/**
	 * see getPlatformLabelSpecificationForCalculatedAttribute
	 */
	private static Text getPlatformLabelSpecificationForCalculatedAttribute_Concatenation(String moduleID, String objectTypeID, CalculatedAttribute attribute, String separator, RepositoryIDCreator repositoryIDCreator) {
		// The object type ID becomes a cockpit data type ID and then a repository object type ID,
		// under which each parameter's attribute ID is turned into a platform property type ID.
		String dataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectTypeID);
		RepositoryObjectTypeID repositoryObjectTypeID = repositoryIDCreator.createObjectTypeIDForRealType(dataTypeID);

		String paramAttributeID1 = attribute.getParameter1();
		IRepositoryPropertyTypeID paramPlatformPropertyID1 = repositoryIDCreator.createPropertyTypeIDForAttribute(repositoryObjectTypeID, paramAttributeID1);				
		String paramAttributeID2 = attribute.getParameter2();
		IRepositoryPropertyTypeID paramPlatformPropertyID2 = repositoryIDCreator.createPropertyTypeIDForAttribute(repositoryObjectTypeID, paramAttributeID2);				
		
		// Always emits the value of parameter 1, the separator and the value of parameter 2 in
		// that order; "A" and "B" give "A - B" with the dash separator and "AB" with the empty
		// one.
		return new TextConcatenation(new Text[]{			
			new TextPropertyValue(paramPlatformPropertyID1),
			new TextConstant(separator),
			new TextPropertyValue(paramPlatformPropertyID2)
		});
	}
	
	/**
	 * see getPlatformLabelSpecificationForCalculatedAttribute
	 */
	private static Text getPlatformLabelSpecificationForCalculatedAttribute_ConcatenationVersion(String moduleID, String objectTypeID, CalculatedAttribute attribute, RepositoryIDCreator repositoryIDCreator) {
		// Builds a major.minor.patch label from parameters 1, 2 and 3: trailing absent segments
		// are dropped and an absent segment before a present one is padded with 0. It is assembled
		// from the last segment outward, because each outer TextIf embeds the one built before it.
		String dataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectTypeID);
		RepositoryObjectTypeID repositoryObjectTypeID = repositoryIDCreator.createObjectTypeIDForRealType(dataTypeID);

		Text separator = new TextConstant(".");
		Text padderMajor = new TextConstant("0");
		Text padderMinor = new TextConstant(".0");
		
		// Display-name data built from "" and from null are the two constants each property value
		// is compared with; a value equal to either counts as absent.
		IRepositoryData dataForEmptyString = RDTDisplayName.getInstance().createData("");
		IRepositoryData dataForNullString = RDTDisplayName.getInstance().createData( null );
		
		String paramAttributeID3 = attribute.getParameter3();
		IRepositoryPropertyTypeID paramPlatformPropertyID3 = repositoryIDCreator.createPropertyTypeIDForAttribute(repositoryObjectTypeID, paramAttributeID3);				
		Value value3 = new ValuePropertyValue(paramPlatformPropertyID3);						
		Value noText3 = new ValueConstantForProperty(paramPlatformPropertyID3, dataForNullString);
		Value emptyText3 = new ValueConstantForProperty(paramPlatformPropertyID3, dataForEmptyString);					
		// Segment 3 is absent when its value equals either constant; when present it renders as
		// "." followed by the value.
		Condition segment3IsAbsent = new ConditionOr(new Condition[]{
			new ConditionValuesAreEqual(value3, noText3),
			new ConditionValuesAreEqual(value3, emptyText3)
		});
		Text segment3 = new TextIf(segment3IsAbsent, TextConstant.NO_TEXT, new TextConcatenation(new Text[]{separator, new TextPropertyValue(paramPlatformPropertyID3)}));
				
		String paramAttributeID2 = attribute.getParameter2();
		IRepositoryPropertyTypeID paramPlatformPropertyID2 = repositoryIDCreator.createPropertyTypeIDForAttribute(repositoryObjectTypeID, paramAttributeID2);				
		Value value2 = new ValuePropertyValue(paramPlatformPropertyID2);								
		Value noText2 = new ValueConstantForProperty(paramPlatformPropertyID2, dataForNullString);
		Value emptyText2 = new ValueConstantForProperty(paramPlatformPropertyID2, dataForEmptyString);					
		Condition segment2IsAbsent = new ConditionOr(new Condition[]{
			new ConditionValuesAreEqual(value2, noText2),
			new ConditionValuesAreEqual(value2, emptyText2)
		});
		Condition segments2And3AreAbsent = new ConditionAnd(new Condition[]{
			segment2IsAbsent,
			segment3IsAbsent
		});
		// If 2 and 3 are both absent nothing follows the major part; if only 2 is absent the text
		// is ".0" plus segment 3; otherwise it is "." plus value 2 plus segment 3. With 2 empty
		// and 3 = "5" this gives ".0.5".
		Text segment2And3 = new TextIf(segments2And3AreAbsent, TextConstant.NO_TEXT, 
			new TextIf(segment2IsAbsent, new TextConcatenation(new Text[]{padderMinor, segment3}), 
				new TextConcatenation(new Text[]{separator, new TextPropertyValue(paramPlatformPropertyID2), segment3})));

		String paramAttributeID1 = attribute.getParameter1();
		IRepositoryPropertyTypeID paramPlatformPropertyID1 = repositoryIDCreator.createPropertyTypeIDForAttribute(repositoryObjectTypeID, paramAttributeID1);				
		Value value1 = new ValuePropertyValue(paramPlatformPropertyID1);								
		Value noText1 = new ValueConstantForProperty(paramPlatformPropertyID1, dataForNullString);
		Value emptyText1 = new ValueConstantForProperty(paramPlatformPropertyID1, dataForEmptyString);					
		Condition segment1IsAbsent = new ConditionOr(new Condition[]{
			new ConditionValuesAreEqual(value1, noText1),
			new ConditionValuesAreEqual(value1, emptyText1)
		});
		Condition segments1And2And3AreAbsent = new ConditionAnd(new Condition[]{
			segment1IsAbsent,
			segments2And3AreAbsent
		});
		// Same rule one level up: all three absent gives no text and an absent major becomes "0".
		// Traced: ("2","","5") gives "2.0.5", ("","3","") gives "0.3" and ("1","","") gives "1".
		Text segment1And2And3 = new TextIf(segments1And2And3AreAbsent, TextConstant.NO_TEXT, 
			new TextIf(segment1IsAbsent, new TextConcatenation(new Text[]{padderMajor, segment2And3}), 
				new TextConcatenation(new Text[]{new TextPropertyValue(paramPlatformPropertyID1), segment2And3})));


		return segment1And2And3;
	}
	
	/**
	 * see getPlatformLabelSpecificationForCalculatedAttribute
	 */
	private static Text getPlatformLabelSpecificationForCalculatedAttribute_Constant(CalculatedAttribute attribute) {
		// Parameter 1 holds the literal text itself, not an attribute ID as in the concatenation
		// builders.
		String constant = attribute.getParameter1();
		return new TextConstant(constant);
	}
	
	/**
	 * see getPlatformLabelSpecificationForCalculatedAttribute
	 */
	private static Text getPlatformLabelSpecificationForCalculatedAttribute_ObjectTypeName() {
		// The object type name is the whole label, so nothing is read from the attribute.
		return new TextObjectTypeName();
	}

}
