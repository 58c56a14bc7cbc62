/*
 * Collects shared constants for requirement attributes: the XML attribute tags, the text values
 * for priority, yes/no fields, status and one-letter type codes, and arrays listing the priority
 * and status choices. Subclasses report how many attributes they describe and supply their tags
 * and names through the three abstract methods.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

public abstract class IReqAttribs {

	/**
	 * Most of these tags equal the attribute names EORequirement writes, so the same strings
	 * appear in its XML.
	 */
	public static final String ATTR_TAG_ID = "id";                      // id of requirement
	public static final String ATTR_TAG_TITLE = "title";                // title of requirement
	public static final String ATTR_TAG_DESCR = "description";          // description
	public static final String ATTR_TAG_PRIO = "priority";              // priority
	public static final String ATTR_TAG_SATISF = "satisfaction";        // satisfaction
	public static final String ATTR_TAG_DISSATIS = "dissatisfaction";   // dissatisfaction
	public static final String ATTR_TAG_FITCRIT = "fitCriterion";       // fit criterion
	public static final String ATTR_TAG_TYPE = "type";                  // type
	public static final String ATTR_TAG_CATEGORY = "category";          // category
	public static final String ATTR_TAG_PART_AGREE = "partOfAgreement"; // part of agreement
	public static final String ATTR_TAG_AUTHOR = "author";              // author
	public static final String ATTR_TAG_DATE_CREATE = "dateOfCreation"; // data of creation
	public static final String ATTR_TAG_DATE_CHANGE = "dateOfChange";   // date of change
	public static final String ATTR_TAG_STATUS = "status";              // status
	public static final String ATTR_TAG_PROB_CHANGE = "probToChange";   // probability to change
	public static final String ATTR_TAG_EFFORT_CHANGE = "effortToChange"; // effort to change
	public static final String ATTR_TAG_INITIATOR = "initiator";         // initator
	public static final String ATTR_TAG_VERSION = "version";             // version
	public static final String ATTR_TAG_RELATED_REQ = "relatedReqs";     // related requirements
	public static final String ATTR_TAG_GENERALIZATION = "generalization";  // generalization
	public static final String ATTR_TAG_SPECILIZATION = "specilization";    // specilization
	public static final String ATTR_TAG_CONFLICTS = "conflicts";            // conflicts
	public static final String ATTR_TAG_REL_USECASES = "relUseCases";       // releated use cases

	public static final String LOW_VALUE = "low";
	public static final String MEDIUM_VALUE = "medium";
	public static final String HIGH_VALUE = "high";
	/**
	 * The unknown value is not in PRIOS_VALUES, so the array lists only the three named levels, in
	 * the order low, medium, high.
	 */
	public static final String UNKNOWN_VALUE = "";
	public static final String[] PRIOS_VALUES = { LOW_VALUE, MEDIUM_VALUE, HIGH_VALUE } ;

	public static final String YES_VALUE = "yes";
	public static final String NO_VALUE = "no";

	public static final String STATUS_INITAL_VALUE = "initial";
	public static final String STATUS_ACCEPTED_VALUE = "accepted";
	public static final String STATUS_INPROGRESS_VALUE = "in progress";
	public static final String STATUS_DONE_VALUE = "done";
	public static final String STATUS_TESTED_VALUE = "tested";
	public static final String STATUS_WISH_VALUE = "wish";
	public static final String STATUS_DEPRECATED_VALUE = "deprecated";
	public static final String STATUS_UNKNOWN_VALUE = "";
	/**
	 * Array order differs from declaration order: wish comes second, right after initial, and the
	 * unknown value is left out.
	 */
	public static final String[] STATUS_VALUES = { 	STATUS_INITAL_VALUE,
													STATUS_WISH_VALUE,
													STATUS_ACCEPTED_VALUE,
													STATUS_INPROGRESS_VALUE,
													STATUS_DONE_VALUE,
													STATUS_TESTED_VALUE,
													STATUS_DEPRECATED_VALUE } ;

	/**
	 * Type codes are single upper-case letters; unlike priority and status, no array collects
	 * them.
	 */
	public static final String TYPE_F_VALUE = "F";
	public static final String TYPE_U_VALUE = "U";
	public static final String TYPE_R_VALUE = "R";
	public static final String TYPE_P_VALUE = "P";
	public static final String TYPE_S_VALUE = "S";
	public static final String TYPE_D_VALUE = "D";
	public static final String TYPE_UNKNOWN_VALUE = "";


	/**
	 * Implemented by subclasses together with the tag and name arrays below.
	 */
	public abstract int getNumberOfAttributes();
	
	public abstract String[] getAttributeTags();

	public abstract String[] getAttributeNames();
	
}
