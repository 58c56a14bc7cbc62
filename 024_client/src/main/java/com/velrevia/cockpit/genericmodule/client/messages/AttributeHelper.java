/*
 * Builds module data attribute objects from datatype ID strings and from enumeration definitions,
 * and computes derived attribute values from other attributes of an item.
 * createModuleDataAttribute maps the DATATYPE_MDA_ constants to concrete attribute classes, and
 * createModuleDataAttributeDiscrete turns an enumeration's value list into discrete values.
 * calculateAttribute dispatches on a calculation type ID and reads operands through private
 * getters that signal wrong operand types with ClassCastException.
 * getDataTypeOfCalculatedAttribute reports which datatype ID a calculation yields. All members are
 * static, and the only shared state is the logger and the pattern tables filled once in the static
 * initializer.
 */
package com.velrevia.cockpit.genericmodule.client.messages;

import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationValue;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDuration;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeInteger;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeLong;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeNonEmptyString;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributePath;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeUser;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.localisation.LabelProviderUnlocalisedString;
import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.List;

public class AttributeHelper {

	/**
	 * Shared by calculateAttribute and getDataTypeOfCalculatedAttribute to warn about unknown
	 * calculation types and failed calculations instead of throwing.
	 */
	final private static ILogger logger = Logger.getLogger( AttributeHelper.class );
	
	// Datatypes
	public static final String	DATATYPE_MDA_STRING_SINGLE	= "datatype_mda_string_single";
	public static final String	DATATYPE_MDA_STRING_MULTI	= "datatype_mda_string_multi";
	public static final String	DATATYPE_MDA_INTEGER		= "datatype_mda_integer";
	public static final String	DATATYPE_MDA_LONG			= "datatype_mda_long";
	public static final String	DATATYPE_MDA_USER			= "datatype_mda_user";
	public static final String	DATATYPE_MDA_TIMESTAMP_DATEANDTIME		= "datatype_mda_timestamp_dateandtime";
	public static final String	DATATYPE_MDA_TIMESTAMP_DATEONLY			= "datatype_mda_timestamp_dateonly";
	public static final String	DATATYPE_MDA_DURATION_MINUTES			= "datatype_mda_duration_minutes";
	public static final String	DATATYPE_MDA_DURATION_HOURS				= "datatype_mda_duration_hours";
	public static final String	DATATYPE_MDA_DURATION_WORKINGDAYS		= "datatype_mda_duration_workingdays";
	public static final String	DATATYPE_MDA_PATH							= "datatype_mda_path";
	public static final String	DATATYPE_MDA_BOOLEAN					= "datatype_mda_boolean";
	/**
	 * These three datatypes have no branch in createModuleDataAttribute, so passing them there
	 * reaches its fallback, which returns null or fails the assert when assertions are enabled.
	 */
	public static final String	DATATYPE_META_ENUMERATION				= "datatype_meta_enumeration";
	public static final String	DATATYPE_META_LINKEDMODULEDATA			= "datatype_meta_linkedmoduledata";
	public static final String	DATATYPE_VIRTUAL_LINKEDFRAMEDATA		= "datatype_virtual_linkedframedata";
	
	// ID format attribute constants
	/** Suffix added to the childTypeID, to generate an roleID identifying the attribute describing the prefix for the id in the IDFormat for the specified childType. */	public final static String ROLE_SUFFIX_CHILDRENIDFORMAT_PREFIX						= "-prefix";
	/** Suffix added to the childTypeID, to generate an roleID identifying the attribute describing the pattern for the id in the IDFormat for the specified childType. */ public final static String ROLE_SUFFIX_CHILDRENIDFORMAT_PATTERN						= "-pattern";
	/** Suffix added to the childTypeID, to generate an roleID identifying the attribute describing whether to use the default prefix in the IDFormat for the specified childType. */ public final static String ROLE_SUFFIX_CHILDRENIDFORMAT_USEDEFAULTPREFIX			= "-usedefaultprefix";
	/** Suffix added to the childTypeID, to generate an roleID identifying the attribute describing whether the prefix for the just described childType overrides the ones of the inherited relations. */ public final static String ROLE_SUFFIX_CHILDRENIDFORMAT_OVERRIDEPARENTSETTINGS	= "-overrideparentsettings";
	
	/** Name of a localized Attribute. */ public static final String NAME_CHILDRENIDFORMAT_PREFIX						= Messages.getString( "AttributeName.IDFormat.Prefix" );
	/** Name of a localized Attribute. */ public static final String NAME_CHILDRENIDFORMAT_PATTERN					= Messages.getString( "AttributeName.IDFormat.Pattern" );
	/** Name of a localized Attribute. */ public static final String NAME_CHILDRENIDFORMAT_USEDEFAULTPREFIX			= Messages.getString( "AttributeName.IDFormat.NameDefaultPrefix" );
	/** Name of a localized Attribute. */ public static final String NAME_CHILDRENIDFORMAT_OVERRIDEPARENTSETTINGS	= Messages.getString( "AttributeName.IDFormat.NameUseThisPrefix" );
	
	/**
	 * Six patterns made of one to six zeros; the entry at each index here is paired with the
	 * DiscreteValue at the same index in VALUENAMES_CHILDRENIDFORMAT_PATTERNS.
	 */
	public static final String[] VALUES_CHILDRENIDFORMAT_PATTERNS		= new String[]        { "0",         "00",       "000",      "0000",     "00000",    "000000" };
	/**
	 * Filled by the static block below, so it has the same length and order as
	 * VALUES_CHILDRENIDFORMAT_PATTERNS.
	 */
	public static final DiscreteValue[] VALUENAMES_CHILDRENIDFORMAT_PATTERNS;
	static{
		VALUENAMES_CHILDRENIDFORMAT_PATTERNS = new DiscreteValue[VALUES_CHILDRENIDFORMAT_PATTERNS.length];
		int index = 0;
		for( String value : VALUES_CHILDRENIDFORMAT_PATTERNS){
			// Each label is the pattern text itself, wrapped unlocalised, so the pattern "000" is
			// shown as "000" in every language.
			VALUENAMES_CHILDRENIDFORMAT_PATTERNS[index] = new DiscreteValue(new LabelProviderUnlocalisedString( value ));
			index++;
		}
	}

	/**
	 * Non-mandatory shortcut, so the two string datatypes yield plain ModuleDataAttributeString
	 * rather than the non-empty variant.
	 */
	public static IModuleDataAttribute createModuleDataAttribute( String moduleDataAttributeTypeID ){
		return createModuleDataAttribute(moduleDataAttributeTypeID, false);
	}
	
	/**
	 * The ID is matched with equals in a fixed chain, so a null ID throws NullPointerException
	 * before any branch. isMandatory only matters for the two string datatypes, and every other
	 * branch ignores it.
	 */
	public static IModuleDataAttribute createModuleDataAttribute( String moduleDataAttributeTypeID, boolean isMandatory ){
		
		if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_STRING_SINGLE ) ){
			if(isMandatory){
				// The single-line ID passes 1 and the multi-line ID passes 2 to the string
				// constructors, whether or not the value is mandatory.
				return new ModuleDataAttributeNonEmptyString(1);
			}else{
				return new ModuleDataAttributeString(1);
			}
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_STRING_MULTI ) ){
			if(isMandatory){
				return new ModuleDataAttributeNonEmptyString(2);
			}else{
				return new ModuleDataAttributeString(2);
			}
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_INTEGER ) ){
			return new ModuleDataAttributeInteger();
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_LONG ) ){
			return new ModuleDataAttributeLong();
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_USER ) ){
			return new ModuleDataAttributeUser();
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_TIMESTAMP_DATEANDTIME ) ){
			// The same timestamp class serves both IDs, and only the boolean differs: true under
			// the date-and-time ID, false under date-only.
			return new ModuleDataAttributeTimestamp(true);
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_TIMESTAMP_DATEONLY ) ){
			return new ModuleDataAttributeTimestamp(false);
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_DURATION_MINUTES ) ){
			ModuleDataAttributeDuration durationAttribute = new ModuleDataAttributeDuration();
			// Each duration branch sets a unit code on a fresh ModuleDataAttributeDuration: 2
			// under the minutes ID, 1 under hours and 3 under working days.
			durationAttribute.setUnit( 2 );
			return durationAttribute;
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_DURATION_HOURS ) ){
			ModuleDataAttributeDuration durationAttribute = new ModuleDataAttributeDuration();
			durationAttribute.setUnit( 1 );
			return durationAttribute;
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_DURATION_WORKINGDAYS ) ){
			ModuleDataAttributeDuration durationAttribute = new ModuleDataAttributeDuration();
			durationAttribute.setUnit( 3 );
			// Only the working-days branch also sets hours per day, here 8.
			durationAttribute.setHoursPerDay( 8 );
			return durationAttribute;
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_PATH ) ){
			return new ModuleDataAttributePath();
		} else if( moduleDataAttributeTypeID.equals( DATATYPE_MDA_BOOLEAN ) ){
			return new ModuleDataAttributeBoolean();
		} else {
			// Unknown IDs fail here when assertions are enabled and otherwise return null, so
			// callers must cope with a null result.
			assert false;
			return null;
		}
	}
	
	/**
	 * Builds one DiscreteValue per enumeration value, in list order, so the array index equals the
	 * value's position in the list. An empty list gives a zero-length array, and a null
	 * enumerationAttribute throws NullPointerException. moduleID is used only to locate icons.
	 */
	public static IModuleDataAttributeDiscrete createModuleDataAttributeDiscrete( EnumerationAttribute enumerationAttribute, String moduleID ){
		List<EnumerationValue> enumerationValues = enumerationAttribute.getEnumerationValueList();
		
		DiscreteValue[] discreteValues = new DiscreteValue[enumerationValues.size()];
		int currentValue = 0;
		for( EnumerationValue enumerationValue : enumerationValues ){
			ILabelProvider labelProvider = new LabelProvider( enumerationValue.getValue() );
			IIconResource icon = null;
			// An icon is attached only when the icon string is non-null and non-empty; otherwise
			// the label-only DiscreteValue constructor is used.
			if (enumerationValue.getIcon()!=null && enumerationValue.getIcon().length()>0) {
			    icon = new IconResource( moduleID, enumerationValue.getIcon() );
			}
			if (icon!=null) {
				discreteValues[currentValue] = new DiscreteValue( labelProvider, icon );
			} else {
				discreteValues[currentValue] = new DiscreteValue( labelProvider );
			}
			currentValue++;
		}
		
		return new ModuleDataAttributeDiscrete(discreteValues, 0);
	}
	
	
	
	
	
	
	/**
	 * Tries to calculate the value of an attribute based on the attribute and the values of other attributes.
	 * 
	 * @param item the item that has the attribute
	 * @param calculatedAttribute the attribute that is to be calculated
	 * @return the calculated AttributeValue
	 */
	public static IModuleDataAttribute calculateAttribute( IModuleData item, CalculatedAttribute calculatedAttribute ){
		// ClassCastException from wrongly typed operands and NumberFormatException from bad
		// constants are caught below, logged, and turned into a null result. Other exceptions
		// escape to the caller. A null calculation type ID throws NullPointerException at the
		// first equals, and long division by zero throws ArithmeticException. Calling
		// getDisplayStringRepresentation on a null getAttribute result also throws
		// NullPointerException.
		try {
		    // String operations ----------------------------------------------------------------
		    
		    // String operations - String Constant
			if (calculatedAttribute.getCalculationTypeID().equals( "string-constant" )){
				// parameter1 is the literal result text here, not an attribute ID. The 1 matches
				// the single-line string datatype that getDataTypeOfCalculatedAttribute reports
				// for every string calculation.
				String constant = calculatedAttribute.getParameter1();
				return new ModuleDataAttributeString(constant, 1 );
			
			// String operations - Object Type
			} else if (calculatedAttribute.getCalculationTypeID().equals( "string-objecttypename" )){
				// Uses the display name of the item's own type description, so no parameters are
				// read.
				String constant = item.getModuleDataTypeDescriptionForFrame().getDisplayName();
				return new ModuleDataAttributeString(constant, 1 );
				
			// String operations - Immediate Concatenation
			} else if (calculatedAttribute.getCalculationTypeID().equals( "string-concatenation-immediate" )){
				// Both parameters are attribute IDs whose display strings are joined; with values
				// "AB" and "12" this gives "AB12", the space variant "AB 12" and the dash variant
				// "AB - 12".
				String value1 = item.getAttribute(calculatedAttribute.getParameter1()).getDisplayStringRepresentation();
				String value2 = item.getAttribute(calculatedAttribute.getParameter2()).getDisplayStringRepresentation();
				return new ModuleDataAttributeString( value1 + value2, 1 );
				
			// String operations - Space Concatenation
			} else if (calculatedAttribute.getCalculationTypeID().equals( "string-concatenation-space" )){
				String value1 = item.getAttribute(calculatedAttribute.getParameter1()).getDisplayStringRepresentation();
				String value2 = item.getAttribute(calculatedAttribute.getParameter2()).getDisplayStringRepresentation();
				return new ModuleDataAttributeString( value1 + " " + value2, 1 );
				
			// String operations - Dash Concatenation
			} else if (calculatedAttribute.getCalculationTypeID().equals( "string-concatenation-dash" )){
				String value1 = item.getAttribute(calculatedAttribute.getParameter1()).getDisplayStringRepresentation();
				String value2 = item.getAttribute(calculatedAttribute.getParameter2()).getDisplayStringRepresentation();
				return new ModuleDataAttributeString( value1 + " - " + value2, 1 );
				
			// String operations - Version Concatenation
		     } else if (calculatedAttribute.getCalculationTypeID().equals("string-concatenation-version")){
			    // Three attribute IDs give major, minor and third version parts as display
			    // strings. Traced: ("2", "", "5") becomes "2.0.5", ("", "3", "") becomes "0.3",
			    // ("2", "", "") becomes "2", and all empty becomes "0".
			    String value1 = item.getAttribute(calculatedAttribute.getParameter1()).getDisplayStringRepresentation();
				String value2 = item.getAttribute(calculatedAttribute.getParameter2()).getDisplayStringRepresentation();
				String value3 = item.getAttribute(calculatedAttribute.getParameter3()).getDisplayStringRepresentation();					
				
				// Empty version parts become 0 where a later part follows; trailing empty parts are left out
				if (value1 == null || value1.length() == 0) value1 = "0"; 
				if (value3 == null || value3.length() == 0) { 
					value3 = null; 
					if (value2 == null || value2.length() == 0) {
						value2 = null;
					}
				} else {
					if (value2 == null || value2.length() == 0) value2 = "0"; 
				}
				
				String concat =value1;
				if (value2!=null) concat = concat + "."+value2;
				if (value3!=null) concat = concat + "."+value3;
				return new ModuleDataAttributeString(concat,1);
		    //Arithmetic Operations -------------------------------------------------------------
			// Arithmetic Operations - Addition
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-addition" )){
				// Integer operands are widened to long, so mixing integer and long attributes
				// works. The result is always a ModuleDataAttributeLong, for example 7 + 5 gives
				// 12. Overflow wraps silently under Java long arithmetic.
				return new ModuleDataAttributeLong(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) + getIntOrLongAttributeValue(item, calculatedAttribute.getParameter2( )));					
				
			// Arithmetic Operations - Subtraction
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-subtraction" )){
				return new ModuleDataAttributeLong(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) - getIntOrLongAttributeValue(item, calculatedAttribute.getParameter2( )));		
				
			// Arithmetic Operations - Multiplication			
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-multiplication" )){
				return new ModuleDataAttributeLong(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) * getIntOrLongAttributeValue(item, calculatedAttribute.getParameter2( )));		
				
			// Arithmetic Operations - Division
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-division" )){
				// Java long division truncates toward zero: 7 / 2 gives 3 and -7 / 2 gives -3. A
				// zero divisor throws ArithmeticException, which the catch clauses below do not
				// handle.
				return new ModuleDataAttributeLong(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) / getIntOrLongAttributeValue(item, calculatedAttribute.getParameter2( )));		
				
			// Arithmetic Operations - Smaller	
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-smaller" )){
				// The comparison branches compare two attribute values as longs and return a
				// boolean attribute rather than a number.
				return new ModuleDataAttributeBoolean(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) < getIntOrLongAttributeValue(item, calculatedAttribute.getParameter2()));			
				
			// Arithmetic Operations - Equal	
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-equal" )){
				return new ModuleDataAttributeBoolean(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) == getIntOrLongAttributeValue(item, calculatedAttribute.getParameter2()));			
				
			// Arithmetic Operations - Greater
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-greater" )){
				return new ModuleDataAttributeBoolean(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) > getIntOrLongAttributeValue(item, calculatedAttribute.getParameter2()));			
				
			// Arithmetic Operations with Constants - Smaller Constant	
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-smaller-constant" )){
				// In the constant variants, parameter2 is a literal parsed with Long.parseLong.
				// "5" works, but "5.0", " 5" or null throw NumberFormatException, which is logged
				// and gives a null result.
				return new ModuleDataAttributeBoolean(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) < Long.parseLong(calculatedAttribute.getParameter2()));			
				
			// Arithmetic Operations with Constants - Equal Constant	
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-equal-constant")){
				return new ModuleDataAttributeBoolean(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) == Long.parseLong(calculatedAttribute.getParameter2()));			
				
			// Arithmetic Operations with Constants - Greater Constant	
			} else if (calculatedAttribute.getCalculationTypeID().equals( "integer-greater-constant" )){
				return new ModuleDataAttributeBoolean(getIntOrLongAttributeValue(item,  calculatedAttribute.getParameter1()) > Long.parseLong(calculatedAttribute.getParameter2()));			
				
			//Boolean Operations =================================================================================
			// Boolean Operations - and	
			} else if (calculatedAttribute.getCalculationTypeID().equals( "boolean-and" )){
				// && short-circuits: when the first attribute is false, the second is never read,
				// so a wrongly typed second attribute goes unnoticed. The || branch likewise skips
				// the second attribute when the first is true.
				return new ModuleDataAttributeBoolean(getBooleanAttributeValue(item,  calculatedAttribute.getParameter1()) && getBooleanAttributeValue(item, calculatedAttribute.getParameter2()));			
				
			// Boolean Operations - or	
			} else if (calculatedAttribute.getCalculationTypeID().equals( "boolean-or" )){
				return new ModuleDataAttributeBoolean(getBooleanAttributeValue(item,  calculatedAttribute.getParameter1()) || getBooleanAttributeValue(item, calculatedAttribute.getParameter2()));			
				
			// Boolean Operations - xor		
			} else if (calculatedAttribute.getCalculationTypeID().equals( "boolean-xor" )){
				// Unlike and/or, xor and equivalence always read both attributes, so a bad type in
				// either one is reported.
				return new ModuleDataAttributeBoolean(getBooleanAttributeValue(item,  calculatedAttribute.getParameter1()) ^ getBooleanAttributeValue(item, calculatedAttribute.getParameter2()));			
				
			// Boolean Operations - equivalence	
			} else if (calculatedAttribute.getCalculationTypeID().equals( "boolean-equivalence" )){
				return new ModuleDataAttributeBoolean(getBooleanAttributeValue(item,  calculatedAttribute.getParameter1()) == getBooleanAttributeValue(item, calculatedAttribute.getParameter2()));			
				
			//Enumeration Operations =================================================================================
			// Enumeration Operations - value check			
			} else if (calculatedAttribute.getCalculationTypeID().equals( "enumeration-valuecheck" )){
				// The first attribute must be a ModuleDataAttributeDiscrete, and its int value is
				// compared with parameter2 parsed by Integer.parseInt. A value of 2 with
				// parameter2 "2" gives true.
				return new ModuleDataAttributeBoolean(getEnumerationAttributeValue(item,  calculatedAttribute.getParameter1()) == Integer.parseInt(calculatedAttribute.getParameter2()));			
				
			}
			else {
				// Undefined operation, only log a warning
				logger.warn("Unknown calculation type for calculated attribute: "+ calculatedAttribute.getCalculationTypeID());
			}
		} catch(ClassCastException ccE){
				// Only the calculation type ID is logged, not which dependent attribute had the
				// wrong type.
				logger.warn("Calculated attribute with dependent attribute(s) of wrong type: "+ calculatedAttribute.getCalculationTypeID());
		} catch (NumberFormatException nfE){
				logger.warn("Calculated attribute with invalid constant parameter: "+ calculatedAttribute.getCalculationTypeID());
		}
		// Reached for unknown calculation types and for both caught exception types, so callers
		// must treat null as "no value".
		return null;
	}
	
	/**
	 * Accepts only integer or long attributes, checked with instanceof, and widens an int value of
	 * 42 to 42L. Any other type, including a null attribute, throws a message-less
	 * ClassCastException that calculateAttribute catches and logs.
	 */
	private static long getIntOrLongAttributeValue(IModuleData item, String attributeID) {
		long result = 0L;
		IModuleDataAttribute attribute = item.getAttribute(attributeID);
		if(attribute instanceof ModuleDataAttributeInteger){
			result = ((ModuleDataAttributeInteger)attribute).getValue();
		} else if (attribute instanceof ModuleDataAttributeLong){
			result = ((ModuleDataAttributeLong)attribute).getValue();
		} else {
			throw new ClassCastException();
		}
		return result;
	}
	
	
	private static boolean getBooleanAttributeValue(IModuleData item, String attributeID)
	{
		// The unchecked cast turns a wrong type into ClassCastException, which the caller catches.
		// A null attribute passes the cast, and then getValue throws NullPointerException, which
		// calculateAttribute does not catch.
		IModuleDataAttribute attribute = item.getAttribute(attributeID);
		return ((ModuleDataAttributeBoolean)attribute).getValue();
		
	}
	
	private static int getEnumerationAttributeValue(IModuleData item, String attributeID)
	{
		// Same cast pattern as getBooleanAttributeValue: a wrong type gives ClassCastException,
		// and a null attribute gives NullPointerException.
		IModuleDataAttribute attribute = item.getAttribute(attributeID);
		return ((ModuleDataAttributeDiscrete)attribute).getValue();
		
	}
	
	/**
	 * Returns the data type of the attribute when calculated from the given calculationTypeID (e.g. the long type for "integer-addition" or the single line string type for "string-concatenation-space")
	 * 
	 * @param calculationTypeID the calculationTypeID of the attribute (e.g. "integer-addition" or "string-concatenation-space")
	 * @return the data type of the attribute when calculated, or null if the calculationTypeID is unknown
	 */
	public static String getDataTypeOfCalculatedAttribute(String calculationTypeID){
		// Calling equals on the literal keeps a null ID from throwing, so null falls through to
		// the warning and a null result. Groups are checked in order and the first match wins, so
		// integer-multiplication, listed both here and in the boolean group, yields
		// DATATYPE_MDA_LONG.
		if( "string-constant".equals(calculationTypeID) ||
				"string-objecttypename".equals(calculationTypeID) ||
				"string-concatenation-immediate".equals(calculationTypeID) ||
				"string-concatenation-version".equals(calculationTypeID) ||
				"string-concatenation-space".equals(calculationTypeID) ||
				"string-concatenation-dash".equals(calculationTypeID) ){ 
			// Matches the ModuleDataAttributeString values built with 1 by calculateAttribute,
			// which createModuleDataAttribute also builds for this datatype when not mandatory.
			return (AttributeHelper.DATATYPE_MDA_STRING_SINGLE);
			
		} else if( "integer-addition".equals(calculationTypeID) ||
				"integer-subtraction".equals(calculationTypeID) ||
				"integer-multiplication".equals(calculationTypeID) ||
				"integer-division".equals(calculationTypeID) ){ 
			// Matches the ModuleDataAttributeLong that calculateAttribute returns for these four
			// arithmetic IDs.
			return (AttributeHelper.DATATYPE_MDA_LONG);
	
		} else if( "boolean-and".equals(calculationTypeID) ||
				"boolean-or".equals(calculationTypeID) ||
				"boolean-xor".equals(calculationTypeID) ||
				"boolean-equivalence".equals(calculationTypeID) ||
				"enumeration-valuecheck".equals(calculationTypeID) ||
				"integer-greater".equals(calculationTypeID) ||
				"integer-greater-constant".equals(calculationTypeID)||
				"integer-equal".equals(calculationTypeID) ||
				"integer-equal-constant".equals(calculationTypeID)||
				"integer-smaller".equals(calculationTypeID)||
				"integer-multiplication".equals(calculationTypeID)||
				"integer-smaller-constant".equals(calculationTypeID) ){ 
			// Covers the boolean operations, the enumeration check and the integer comparisons,
			// each of which calculateAttribute returns as a ModuleDataAttributeBoolean.
			return (AttributeHelper.DATATYPE_MDA_BOOLEAN);
	
		} else {
			// undefined
			logger.warn("Unknown calculation type for calculated attribute: "+ calculationTypeID);
			// Unknown IDs return null after the warning above, as the method's documentation
			// states.
			return (null);
		}
	}
}
