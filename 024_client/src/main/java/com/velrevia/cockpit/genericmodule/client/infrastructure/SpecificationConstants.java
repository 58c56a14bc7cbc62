/*
 * Holds the string keys used in module specifications for parent types, data types, computation
 * types, linked frame object types, cardinalities, filter terms, link columns, relation
 * directions, participant types, history modes, license options and label attributes. It also
 * holds a default object status value. Several groups come in matching sets, such as a comparison
 * type with and without "-constant", a before/after pair and a true/false pair.
 * SpecificationConstantsHelper translates the linked frame object type values into data type IDs.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure;

/**
 * Fields of an interface are implicitly public, static and final, so a class that implements it
 * can use these names without qualification.
 */
public interface SpecificationConstants {
	
	// constants for parent types
	public static final String PARENT_TYPE_HIERARCHYROOT = "hierarchyroot"; //$NON-NLS-1$
	/**
	 * The two parent type values are distinct strings, so a parent type can be told apart with
	 * equals.
	 */
	public static final String PARENT_TYPE_NOPARENT = "noparent"; //$NON-NLS-1$
	
	// constants for sub object types
	// none

	// constants for data types
	public static final String DATATYPE_STRING_SINGLE = "datatype_mda_string_single"; //$NON-NLS-1$
	/**
	 * Every data type value shares the "datatype_mda_" prefix, and the rest of the value names the
	 * kind of data.
	 */
	public static final String DATATYPE_STRING_MULTI = "datatype_mda_string_multi"; //$NON-NLS-1$
	public static final String DATATYPE_INTEGER = "datatype_mda_integer"; //$NON-NLS-1$
	public static final String DATATYPE_LONG = "datatype_mda_long"; //$NON-NLS-1$
	public static final String DATATYPE_USER = "datatype_mda_user"; //$NON-NLS-1$
	public static final String DATATYPE_TIMESTAMP_DATEANDTIME = "datatype_mda_timestamp_dateandtime"; //$NON-NLS-1$
	public static final String DATATYPE_TIMESTAMP_DATEONLY = "datatype_mda_timestamp_dateonly"; //$NON-NLS-1$
	public static final String DATATYPE_DURATION_MINUTES = "datatype_mda_duration_minutes"; //$NON-NLS-1$
	public static final String DATATYPE_DURATION_HOURS = "datatype_mda_duration_hours"; //$NON-NLS-1$
	public static final String DATATYPE_DURATION_WORKINGDAYS = "datatype_mda_duration_workingdays"; //$NON-NLS-1$
	/**
	 * Each of these values is unique, so one can be compared with equals without mixing it up with
	 * another.
	 */
	public static final String DATATYPE_PATH = "datatype_mda_path"; 		 //$NON-NLS-1$
	public static final String DATATYPE_BOOLEAN = "datatype_mda_boolean"; //$NON-NLS-1$

	// Computation Type Constants		
	public static final String COMPUTATIONTYPE_CONSTANT_STRING = "string-constant"; //$NON-NLS-1$
	/**
	 * Computation type values begin with their operand kind: "string-", "integer-", "boolean-" or
	 * "enumeration-".
	 */
	public static final String COMPUTATIONTYPE_CONSTANT_OBJECTTYPENAME = "string-objecttypename"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_CONCATENATION_IMMEDIATE = "string-concatenation-immediate"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_CONCATENATION_SPACE = "string-concatenation-space"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_CONCATENATION_DASH = "string-concatenation-dash"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_CONCATENATION_VERSION = "string-concatenation-version"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_INT_ADDITION = "integer-addition"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_INT_SUBTRACTION = "integer-subtraction"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_INT_MULTIPLICATION = "integer-multiplication"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_INT_DIVISION = "integer-division"; //$NON-NLS-1$
	
	/**
	 * These three compare two integer operands; the "-constant" variants below compare an operand
	 * against a constant.
	 */
	public static final String COMPUTATIONTYPE_INT_SMALLER = "integer-smaller"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_INT_EQUAL = "integer-equal"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_INT_GREATER = "integer-greater"; //$NON-NLS-1$

	/**
	 * Each of these matches one of the three comparisons above, with "-constant" added to the
	 * value.
	 */
	public static final String COMPUTATIONTYPE_INT_SMALLER_CONST = "integer-smaller-constant"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_INT_EQUAL_CONST = "integer-equal-constant"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_INT_GREATER_CONST = "integer-greater-constant"; //$NON-NLS-1$
	
	public static final String COMPUTATIONTYPE_BOOLEAN_AND = "boolean-and"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_BOOLEAN_OR = "boolean-or"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_BOOLEAN_XOR = "boolean-xor"; //$NON-NLS-1$
	public static final String COMPUTATIONTYPE_BOOLEAN_EQUIVALENCE = "boolean-equivalence"; //$NON-NLS-1$

	public static final String COMPUTATIONTYPE_ENUMERATION_VALUECHECK = "enumeration-valuecheck"; //$NON-NLS-1$

	// Link Constants
	public static final String LINKEDFRAMEOBJECTTYPE_SECTION = "Section"; //$NON-NLS-1$
	/**
	 * Each linked frame object type value has a branch in SpecificationConstantsHelper; a value
	 * added here without a matching branch there maps to null.
	 */
	public static final String LINKEDFRAMEOBJECTTYPE_PLAN = "Plan"; //$NON-NLS-1$
	/**
	 * The value "ModelElement" differs from the constant's name; the helper maps it to the data
	 * type ID ending in "uniqueelement".
	 */
	public static final String LINKEDFRAMEOBJECTTYPE_UNIQUE_ELEMENT = "ModelElement"; //$NON-NLS-1$
	public static final String LINKEDFRAMEOBJECTTYPE_STAKEHOLDER = "Stakeholder"; //$NON-NLS-1$
	public static final String LINKEDFRAMEOBJECTTYPE_STAKEHOLDER_ROLE = "StakeholderRole"; //$NON-NLS-1$
	public static final String LINKEDFRAMEOBJECTTYPE_REPORT_TEMPLATE_FOLDER = "ReportTemplateFolder"; //$NON-NLS-1$
	public static final String LINKEDFRAMEOBJECTTYPE_REPORT_TEMPLATE = "ReportTemplate"; //$NON-NLS-1$
	public static final String LINKEDFRAMEOBJECTTYPE_REPORT_OUTPUT_TEMPLATE = "ReportOutputTemplate"; //$NON-NLS-1$
	
	// status constants
	public static final Object OBJECTSTATUS_DEFAULT = createObjectStatusDefault();

	// frame references cardinality constants
	public static final String CARDINALITY_NONEORONE = "none-or-one"; //$NON-NLS-1$
	/**
	 * There are two cardinality values, one for at most one reference and one with no limit.
	 */
	public static final String CARDINALITY_UNLIMITED = "unlimited"; //$NON-NLS-1$
	
	// filter type constants
	public static final String CONDITIONTERMTYPE_ENUMERATIONATTRIBUTE = "enumeration-attribute"; //$NON-NLS-1$
	public static final String CONDITIONTERMTYPE_TIMESTAMPATTRIBUTE = "timestamp-attribute"; //$NON-NLS-1$
	/**
	 * The before/after values apply to the timestamp term type, and the true/false values below
	 * apply to the boolean term type.
	 */
	public static final String CONDITIONTERMVALUEPATTERN_TIMESTAMPATTRIBUTE_BEFORE = "before"; //$NON-NLS-1$
	public static final String CONDITIONTERMVALUEPATTERN_TIMESTAMPATTRIBUTE_AFTER = "after"; //$NON-NLS-1$
	public static final String CONDITIONTERMTYPE_BOOLEANATTRIBUTE = "boolean-attribute"; //$NON-NLS-1$
	public static final String CONDITIONTERMVALUEPATTERN_BOOLEANATTRIBUTE_TRUE = "true"; //$NON-NLS-1$
	public static final String CONDITIONTERMVALUEPATTERN_BOOLEANATTRIBUTE_FALSE = "false"; //$NON-NLS-1$

	// Link Attribute Constants
	public static final String DATAVIEWCOLUMNCONTENT_MELINK_ICON = "link-icon"; //$NON-NLS-1$
	/**
	 * Values for the content of a link column: an icon, a yes/no value, a count or a list of
	 * elements.
	 */
	public static final String DATAVIEWCOLUMNCONTENT_MELINK_YESNO = "link-yesno"; //$NON-NLS-1$
	public static final String DATAVIEWCOLUMNCONTENT_MELINK_NUMBER = "link-number"; //$NON-NLS-1$
	public static final String DATAVIEWCOLUMNCONTENT_MELINK_ELEMENTLIST = "link-list"; //$NON-NLS-1$
	
	// RelationEntry Constants
	public static final String DETAILSPAGELAYOUT_RELATIONENTRY_DIRECTION_REFERRINGITEMS = "referring-items"; //$NON-NLS-1$
	/**
	 * The two direction values choose between items that refer to an entry and items it refers to.
	 */
	public static final String DETAILSPAGELAYOUT_RELATIONENTRY_DIRECTION_REFERREDITEMS = "referred-items"; //$NON-NLS-1$

	// relation constants
	public static final String PARTICIPANTTYPE_ALLMODULEDATATYPES = "all-module-data"; //$NON-NLS-1$
	/**
	 * The participant type values cover all module data, internal types, types from other modules
	 * and types from old modules.
	 */
	public static final String PARTICIPANTTYPE_MODULEINTERNALTYPE = "module-internal"; //$NON-NLS-1$
	public static final String PARTICIPANTTYPE_TYPEFROMOTHERMODULE = "other-module"; //$NON-NLS-1$
	public static final String PARTICIPANTTYPE_TYPEFROMOLDMODULE = "old-module"; //$NON-NLS-1$

	// filter constants
	public static final String FILTERTYPE_ATTRIBUTEFILTERS = "attribute-filters"; //$NON-NLS-1$
	public static final String FILTERTYPE_TREEFILTER = "tree-filter"; //$NON-NLS-1$
	
	// HistoryRecordMode
	public static final String HISTORYRECORDMODE_OFF = "off"; //$NON-NLS-1$
	/**
	 * The three history record modes are off, complete and without structure.
	 */
	public static final String HISTORYRECORDMODE_COMPLETE = "complete"; //$NON-NLS-1$
	public static final String HISTORYRECORDMODE_WITHOUTSTRUCTURE = "without-structure"; //$NON-NLS-1$
	
	// License options
	public static final String LICENSEOPTION_EDITABLEINREADER = "editable-in-reader"; //$NON-NLS-1$
	/**
	 * License option values are separate keys, so each one is checked by itself.
	 */
	public static final String LICENSEOPTION_USABLEINPERSONALARCHITECT = "usable-in-personal-architect"; //$NON-NLS-1$

	
	/**
	 * The value "none" stands for no label attribute.
	 */
	public static final String LABEL_ATTRIBUTE_NONE = "none"; //$NON-NLS-1$
	

	// ***** Status Constants *****
	static Object createObjectStatusDefault() {
		// The default object status is set through this method when the interface is initialized;
		// it is a String typed as Object, so comparing it with == does not test string content.
		return "MD_STATUS_DEFAULT"; //$NON-NLS-1$
	}
}
