package com.velrevia.cockpit.requirementsmodule2migrator;

/**
 * Ids of the requirements module named by MODULE_ID: data type uids, attribute roles, numeric
 * codes with their label keys, and link type ids. The NON-NLS markers flag the ids as strings not
 * to translate.
 */
public class MigrationConstants_RQM2 {
	/*
	 * Requirement
	 */

	// module id
	public static final String MODULE_ID = "com.velrevia.cockpit.requirementsmodule"; //$NON-NLS-1$

	// data type id
	public static final String REQ_DATA_TYPE_UID = "rqm2.requirement"; //$NON-NLS-1$

	// fixed attribute ID
	public static final String REQ_ROLE_ID = "req_id"; //$NON-NLS-1$
	/**
	 * The roles from here to REQ_ROLE_FIT_CRITERION correspond by name to ids in
	 * MigrationConstants_RQM3. Title, description, status and priority map to REQ_ATTRIBUTEID_*,
	 * and the other ten map to CUSTOMPROPERTYID_* custom properties.
	 */
	public static final String REQ_ROLE_TITLE = "req_title"; //$NON-NLS-1$
	public static final String REQ_ROLE_DESC = "req_description"; //$NON-NLS-1$
	/**
	 * Category, version and state are fixed attributes whose ids double as link type ids. These
	 * three strings must stay equal to CAT_, VER_ and STATE_ATTRIBUTE_LINK_TYPE_ID further down.
	 */
	public static final String REQ_ROLE_CATEGORY = "RequirementCategory"; //$NON-NLS-1$
	public static final String REQ_ROLE_VERSION = "RequirementVersion"; //$NON-NLS-1$
	public static final String REQ_ROLE_STATUS = "RequirementState"; //$NON-NLS-1$
	public static final String REQ_ROLE_PRIO = "req_priority"; //$NON-NLS-1$
	public static final String REQ_ROLE_SATIS = "req_satisfaction"; //$NON-NLS-1$
	public static final String REQ_ROLE_DISSATIS = "req_dissatisfaction"; //$NON-NLS-1$
	public static final String REQ_ROLE_TYPE = "req_type"; //$NON-NLS-1$
	public static final String REQ_ROLE_PART_AGREE = "req_partOfAgreement"; //$NON-NLS-1$ 
	/**
	 * Unlike the other req_ roles, the part after the prefix is upper case here; keep it exactly
	 * as written.
	 */
	public static final String REQ_ROLE_INITIATOR = "req_INITIATOR"; //$NON-NLS-1$
	public static final String REQ_ROLE_PROB_CHANGE = "req_probabilityOfChange"; //$NON-NLS-1$
	public static final String REQ_ROLE_EFFORT_CHANGE = "req_effortToChange"; //$NON-NLS-1$ 
	public static final String REQ_ROLE_FIT_CRITERION = "req_fit"; //$NON-NLS-1$

	// low
	public static final int REQ_ENUM_LOW = 1;
	/**
	 * Each code group starts again at 1, so 1 means low, yes, functionality or initial depending
	 * on the group. A number read on its own cannot be placed without knowing which attribute it
	 * came from.
	 */
	public static final String REQ_ENUM_LOW_LABELKEY = "Requirement.low";

	// medium
	public static final int REQ_ENUM_MEDIUM = 2;
	public static final String REQ_ENUM_MEDIUM_LABELKEY = "Requirement.medium";

	// high
	public static final int REQ_ENUM_HIGH = 3;
	public static final String REQ_ENUM_HIGH_LABELKEY = "Requirement.high";

	// yes
	public static final int REQ_ENUM_YES = 1;
	/**
	 * Yes and no are codes 1 and 2, not a boolean; 0 is not one of the codes.
	 */
	public static final String REQ_ENUM_YES_LABELKEY = "Requirement.yes";

	// no
	public static final int REQ_ENUM_NO = 2;
	public static final String REQ_ENUM_NO_LABELKEY = "Requirement.no";

	// functionality
	public final static int REQ_ENUM_FUNCTIONALITY = 1;
	/**
	 * The category codes run 1 to 6 without gaps. A further value would take 7 and need its own
	 * Requirement.* label key.
	 */
	public static final String REQ_ENUM_FUNCTIONALITY_LABELKEY = "Requirement.functionality";

	// usability
	public final static int REQ_ENUM_USABILITY = 2;
	public static final String REQ_ENUM_USABILITY_LABELKEY = "Requirement.usability";

	// reliability
	public final static int REQ_ENUM_RELIABILITY = 3;
	public static final String REQ_ENUM_RELIABILITY_LABELKEY = "Requirement.reliability";

	// performance
	public final static int REQ_ENUM_PERFORMANCE = 4;
	public static final String REQ_ENUM_PERFORMANCE_LABELKEY = "Requirement.performance";

	// supportability
	public final static int REQ_ENUM_SUPPORTABILITY = 5;
	public static final String REQ_ENUM_SUPPORTABILITY_LABELKEY = "Requirement.supportability";

	// design constraints
	public final static int REQ_ENUM_DESIGN_CONSTRAINTS = 6;
	public static final String REQ_ENUM_DESIGN_CONSTRAINTS_LABELKEY = "Requirement.designConstraints";

	// data type id
	public static final String SET_DATA_TYPE_UID = "rqm2.set"; //$NON-NLS-1$

	// attribute roles
	public static final String SET_ROLE_NAME = "set_name"; //$NON-NLS-1$
	public static final String SET_ROLE_DESC = "set_description"; //$NON-NLS-1$
	public static final String SET_ROLE_PREFIX = "set_prefix"; //$NON-NLS-1$
	public static final String SET_ROLE_PREFIX_DEFAULT = "set_prefix_default"; //$NON-NLS-1$
	public static final String SET_ROLE_USE_THIS_PREFIX = "set_use_this_prefix"; //$NON-NLS-1$
	public static final String SET_ROLE_PATTERN = "set_pattern"; //$NON-NLS-1$
	/**
	 * Unlike the other set roles, this one has no set_ prefix. It is the same string as
	 * MigrationConstants_RQM3.SET_ATTRIBUTEID_IDFORMAT.
	 */
	public static final String SET_ROLE_IDFORMAT = "idFormat"; //$NON-NLS-1$

	// data type id
	public static final String NOTE_DATA_TYPE_UID = "rqm2.stamp"; //$NON-NLS-1$

	// attribute roles
	public static final String NOTE_ROLE_TEXT = "stamp_text"; //$NON-NLS-1$

	// data type id
	public static final String STATE_DATA_TYPE_UID = "rqm2.requirementState"; //$NON-NLS-1$

	// attribute roles
	public static final String STATE_ROLE_DEFAULT_STATE = "requirementStateDefaultState"; //$NON-NLS-1$
	public static final String STATE_ROLE_DEFAULT_FLAG = "requirementStateDefaultFlag"; //$NON-NLS-1$
	public static final String STATE_ROLE_SET_STATE = "requirementStateSetState"; //$NON-NLS-1$

	// initial 
	public static final int STATE_ENUM_INITIAL = 1;
	/**
	 * State codes run 1 to 7 without gaps. They use the RequirementState.* key family, separate
	 * from the Requirement.* keys above.
	 */
	public static final String STATE_ENUM_INITIAL_LABELKEY = "RequirementState.initial";

	// accepted
	public static final int STATE_ENUM_ACCEPTED = 2;
	public static final String STATE_ENUM_ACCEPTED_LABELKEY = "RequirementState.accepted";

	// inprogress
	public static final int STATE_ENUM_IN_PROGRESS = 3;
	public static final String STATE_ENUM_IN_PROGRESS_LABELKEY = "RequirementState.inprogress";

	// done
	public static final int STATE_ENUM_DONE = 4;
	public static final String STATE_ENUM_DONE_LABELKEY = "RequirementState.done";

	// tested
	public static final int STATE_ENUM_TESTED = 5;
	public static final String STATE_ENUM_TESTED_LABELKEY = "RequirementState.tested";

	// wish
	public static final int STATE_ENUM_WISH = 6;
	public static final String STATE_ENUM_WISH_LABELKEY = "RequirementState.wish";

	// deprecated
	public static final int STATE_ENUM_DEPRECATED = 7;
	public static final String STATE_ENUM_DEPRECATED_LABELKEY = "RequirementState.deprecated";

	// the link type used when connecting requirements and state; the link type id is the same as the fixed attribute id
	public static final String STATE_ATTRIBUTE_LINK_TYPE_ID = "RequirementState"; //$NON-NLS-1$

	// data type id
	public static final String VER_DATA_TYPE_UID = "rqm2.version"; //$NON-NLS-1$

	// attribute roles
	public static final String VER_ROLE_VERSION = "version"; //$NON-NLS-1$

	// the link type used when connecting requirements and versions; the link type id is the same as the fixed attribute id
	public static final String VER_ATTRIBUTE_LINK_TYPE_ID = "RequirementVersion"; //$NON-NLS-1$

	// data type id
	public static final String CAT_DATA_TYPE_UID = "rqm2.category"; //$NON-NLS-1$

	// attribute roles
	public static final String CAT_ROLE_CATEGORY = "category"; //$NON-NLS-1$

	// the link type used when connecting requirements and categories; the link type id is the same as the fixed attribute id
	public static final String CAT_ATTRIBUTE_LINK_TYPE_ID = "RequirementCategory"; //$NON-NLS-1$

	// data type id
	public static final String NCAT_DATA_TYPE_UID = "rqm2.stampCategory"; //$NON-NLS-1$

	// attribute roles
	public static final String NCAT_ROLE_NAME = "stampCategoryName"; //$NON-NLS-1$

	// the link type used when connecting notes and note categories; the link type id is the same as the fixed attribute id
	public static final String NCAT_ATTRIBUTE_LINK_TYPE_ID = "StampStampCategory"; //$NON-NLS-1$

	/*
	 * Hierarchy Link Ids
	 */
	// the link type id of the hierarchy link type used when connecting stamps to requirements
	public static final String HIERARCHYLINKTYPEID_STAMP_REQUIREMENT = "StampRequirement"; //$NON-NLS-1$

	// the link type id of the hierarchy link type used when connecting requirements to sets
	public static final String HIERARCHYLINKTYPEID_REQ_REQSET = "RequirementRequirementSet"; //$NON-NLS-1$

	// the link type id of the hierarchy link type used when connecting sets to sets
	public static final String HIERARCHYLINKTYPEID_REQSET_REQSET = "RequirementSetRequirementSet"; //$NON-NLS-1$

	/*
	 * Sequence Link Ids
	 */
	// the link id prefix of the sequence link type  
	public static final String SEQUENCE_LINK_PREFIX = "data_sequences_"; //$NON-NLS-1$

	// the link type id of the sequence link type used when connecting stamps to stamps
	public static final String SEQUENCELINKTYPEID_STAMP = SEQUENCE_LINK_PREFIX + STATE_DATA_TYPE_UID; 

	// the link type id of the sequence link type used when connecting requirements to requirements
	public static final String SEQUENCELINKTYPEID_REQ = SEQUENCE_LINK_PREFIX + REQ_DATA_TYPE_UID; 

	// the link type id of the sequence link type used when connecting sets to sets
	public static final String SEQUENCELINKTYPEID_REQSET = SEQUENCE_LINK_PREFIX + SET_DATA_TYPE_UID; 

	/*
	 * Model Element Link Ids
	 */
	// the link type id for connecting requirements and generic model elements
	public static final String MODELELEMENT_LINKTYPEID_REQ_UE = "RequirementUniqueElement"; //$NON-NLS-1$

	/*
	 * Cross Module Link Ids
	 */
	// the link type id for connecting requirements and use cases
	public static final String CROSSMODULE_LINKTYPEID_REQ_USECASE = "cml-usecase-derivedrequirement"; //$NON-NLS-1$

	/*
	 * Relation
	 */

	// the link type id for connecting requirements and requirement
	public static final String RELATION_LINKTYPEID_REQ_REQ = "RequirementRequirement"; //$NON-NLS-1$

	/*
	 * Use Cases 
	 */

	// data type id
	public static final String USECASE_DATA_TYPE_ID = "ucm.useCase"; //$NON-NLS-1$

}
