/*
 * Holds the requirementsmodule3 identifiers: data type ids, attribute ids, custom property ids
 * with their label keys, and the ids of attribute, hierarchy, sequence, model element,
 * cross-module and relation link types. Most link type ids are built when the class loads. Each
 * joins a kind prefix, the literal "genericmodule-requirementsmodule3" and data type ids stripped
 * of MODULE_ID plus a dot, with "--" between the parts. Several constants share names with those
 * in MigrationConstants_RQM2, such as HIERARCHYLINKTYPEID_REQ_REQSET and SEQUENCELINKTYPEID_REQ.
 * They hold only compile-time strings, so there is no state or call order to keep.
 */
package com.velrevia.cockpit.requirementsmodule2migrator;

public class MigrationConstants_RQM3 {

	/**
	 * Private and used only to build ID_PREFIX_FIXED, so every custom property id starts with
	 * "custom.".
	 */
	private static final String ID_PREFIX = "custom."; //$NON-NLS-1$
	/**
	 * Evaluates to "custom.migrated_from_fixed_attribute.", the shared head of the ten
	 * CUSTOMPROPERTYID constants.
	 */
	private static final String ID_PREFIX_FIXED = ID_PREFIX + "migrated_from_fixed_attribute."; //$NON-NLS-1$

	/**
	 * Every data type id below is MODULE_ID plus a dot and a short name. The link ids cut that
	 * head back off with replace. The "genericmodule-requirementsmodule3" segment in link ids is a
	 * separate literal, so changing MODULE_ID alters data type and sequence ids but not that
	 * segment. A changed MODULE_ID also leaves the replace calls matching, because they use
	 * MODULE_ID too.
	 */
	public static final String MODULE_ID = "com.velrevia.cockpit.genericmodule.requirementsmodule3"; //$NON-NLS-1$

	/*
	 * Requirements
	 */
	
	public static final String REQ_DATA_TYPE_ID = MODULE_ID + ".requirement"; //$NON-NLS-1$

	/**
	 * Plain attribute ids of the requirement type, without the custom prefix; "name" and
	 * "description" reappear as the set attribute ids.
	 */
	public static final String REQ_ATTRIBUTEID_ID = "id"; //$NON-NLS-1$
	public static final String REQ_ATTRIBUTEID_NAME = "name"; //$NON-NLS-1$
	public static final String REQ_ATTRIBUTEID_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final String REQ_ATTRIBUTEID_STATUS = "status"; //$NON-NLS-1$
	public static final String REQ_ATTRIBUTEID_PRIORITY = "priority"; //$NON-NLS-1$

	/**
	 * Example:
	 * "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__fit-criterion".
	 * The middle part is a literal, not derived from MigrationConstants_RQM2.MODULE_ID.
	 */
	public static final String CUSTOMPROPERTYID_FITCRITERION = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__fit-criterion"; //$NON-NLS-1$
	/**
	 * Same pattern as the fit criterion id, giving
	 * "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__initiator".
	 * The suffixes are lowercase without underscores, unlike RQM2 role ids such as
	 * "req_INITIATOR", so none can be derived from those ids by a simple prefix.
	 */
	public static final String CUSTOMPROPERTYID_INITIATOR = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__initiator"; //$NON-NLS-1$
	public static final String CUSTOMPROPERTYID_CATEGORY = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__category"; //$NON-NLS-1$
	public static final String CUSTOMPROPERTYID_TYPE = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__type"; //$NON-NLS-1$
	public static final String CUSTOMPROPERTYID_VERSION = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__version"; //$NON-NLS-1$
	public static final String CUSTOMPROPERTYID_SATISFACTION = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__satisfaction"; //$NON-NLS-1$
	public static final String CUSTOMPROPERTYID_DISSATISFACTION = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__dissatisfaction"; //$NON-NLS-1$
	public static final String CUSTOMPROPERTYID_EFFORTTOCHANGE = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__efforttochange"; //$NON-NLS-1$
	public static final String CUSTOMPROPERTYID_PROBABILITYOFCHANGE = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__probabilityofchange"; //$NON-NLS-1$
	public static final String CUSTOMPROPERTYID_PARTOFAGREEMENT = ID_PREFIX_FIXED + "com_velrevia_cockpit_requirementsmodule2" + "__partofagreement"; //$NON-NLS-1$

	/**
	 * Label keys for the ten custom properties, one per CUSTOMPROPERTYID constant and in the same
	 * order; they are keys, not the label text.
	 */
	public static final String CUSTOMPROPERTY_FITCRITERION_LABEL_KEY = "Requirement.Cusproperty.Fitcriterion";
	public static final String CUSTOMPROPERTY_INITIATOR_LABEL_KEY = "Requirement.Cusproperty.Initiator";
	public static final String CUSTOMPROPERTY_CATEGORY_LABEL_KEY = "Requirement.Cusproperty.Category";
	public static final String CUSTOMPROPERTY_TYPE_LABEL_KEY = "Requirement.Cusproperty.Type";
	public static final String CUSTOMPROPERTY_VERSION_LABEL_KEY = "Requirement.Cusproperty.Version";
	public static final String CUSTOMPROPERTY_SATISFACTION_LABEL_KEY = "Requirement.Cusproperty.Satisfaction";
	public static final String CUSTOMPROPERTY_DISSATISFACTION_LABEL_KEY = "Requirement.Cusproperty.Dissatisfaction";
	public static final String CUSTOMPROPERTY_EFFORTTOCHANGE_LABEL_KEY = "Requirement.Cusproperty.Efforttochange";
	public static final String CUSTOMPROPERTY_PROBABILITYOFCHANGE_LABEL_KEY = "Requirement.Cusproperty.Probabilityofchange";
	public static final String CUSTOMPROPERTY_PARTOFAGREEMENT_LABEL_KEY = "Requirement.Cusproperty.Partofagreement";

	/*
	 * Requirement Sets
	 */
	
	public static final String SET_DATA_TYPE_ID = MODULE_ID + ".requirementSet"; //$NON-NLS-1$

	/**
	 * Hold the same strings as REQ_ATTRIBUTEID_NAME and REQ_ATTRIBUTEID_DESCRIPTION but stay
	 * separate constants, so either type can change without affecting the other.
	 */
	public static final String SET_ATTRIBUTEID_NAME = "name"; //$NON-NLS-1$
	public static final String SET_ATTRIBUTEID_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final String SET_ATTRIBUTEID_IDFORMAT = "idFormat"; //$NON-NLS-1$
	/**
	 * All four children id format ids begin with "idFormat-", which is SET_ATTRIBUTEID_IDFORMAT
	 * plus a hyphen. They are written as literals, so changing that constant does not change them.
	 */
	public static final String SET_ATTRIBUTEID_CHILDRENIDFORMAT_PREFIX = "idFormat-prefix"; //$NON-NLS-1$
	public static final String SET_ATTRIBUTEID_CHILDRENIDFORMAT_PATTERN = "idFormat-pattern"; //$NON-NLS-1$
	public static final String SET_ATTRIBUTEID_CHILDRENIDFORMAT_USEDEFAULTPREFIX = "idFormat-usedefaultprefix"; //$NON-NLS-1$
	public static final String SET_ATTRIBUTEID_CHILDRENIDFORMAT_OVERRIDEPARENTSETTINGS = "idFormat-overrideparentsettings"; //$NON-NLS-1$

	/*
	 * Requirement Notes
	 */

	public static final String NOTE_DATA_TYPE_ID = MODULE_ID + ".requirementNote"; //$NON-NLS-1$

	/**
	 * The single text attribute of a note, built on NOTE_DATA_TYPE_ID, which ends in
	 * ".requirementNote".
	 */
	public static final String NOTE_ATTRIBUTEID_TEXT = "text"; //$NON-NLS-1$

	/*
	 * Requirement Priority
	 */

	public static final String PRIO_DATA_TYPE_ID = MODULE_ID + ".priority"; //$NON-NLS-1$

	/**
	 * The priority value is stored under the attribute id "name", not "priority".
	 */
	public static final String PRIO_ATTRIBUTEID_PRIORITY = "name"; //$NON-NLS-1$

	/*
	 * Requirement State
	 */

	public static final String STATE_DATA_TYPE_ID = MODULE_ID + ".status"; //$NON-NLS-1$

	/**
	 * Like priority, a status keeps its value under "name".
	 */
	public static final String STATE_ATTRIBUTEID_STATUS = "name"; //$NON-NLS-1$

	/*
	 * Note Category 
	 */

	public static final String NCAT_DATA_TYPE_ID = MODULE_ID + ".noteCategory"; //$NON-NLS-1$

	/**
	 * A note category also keeps its value under "name", the same id as PRIO and STATE.
	 */
	public static final String NCAT_ATTRIBUTEID_CATEGORY = "name"; //$NON-NLS-1$

	/*
	 * Attribute Link Ids
	 */

	public static final String PRIO_ATTRIBUTELINKTYPEID = "attributelink-" + "genericmodule-requirementsmodule3" + "--" + REQ_DATA_TYPE_ID.replace(MODULE_ID + '.', "") + "--" + PRIO_DATA_TYPE_ID.replace(MODULE_ID + '.', ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * String.replace here takes a plain CharSequence, so the dots in MODULE_ID + '.' are literal.
	 * For example, REQ_DATA_TYPE_ID loses "com.velrevia.cockpit.genericmodule.requirementsmodule3."
	 * and leaves "requirement", giving
	 * "attributelink-genericmodule-requirementsmodule3--requirement--status".
	 */
	public static final String STATUS_ATTRIBUTELINKTYPEID = "attributelink-" + "genericmodule-requirementsmodule3" + "--" + REQ_DATA_TYPE_ID.replace(MODULE_ID + '.', "") + "--" + STATE_DATA_TYPE_ID.replace(MODULE_ID + '.', ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * The last segment is the literal "category", not taken from NCAT_DATA_TYPE_ID, which ends in
	 * "noteCategory". The result is
	 * "attributelink-genericmodule-requirementsmodule3--requirementNote--category".
	 */
	public static final String NCAT_ATTRIBUTELINKTYPEID = "attributelink-" + "genericmodule-requirementsmodule3" + "--" + NOTE_DATA_TYPE_ID.replace(MODULE_ID + '.', "") + "--" + "category"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/*
	 * Hierarchy Link Ids
	 */

	public static final String HIERARCHYLINKTYPEID_STAMP_REQUIREMENT = "hierarchylink-" + "genericmodule-requirementsmodule3" + "--" + NOTE_DATA_TYPE_ID.replace(MODULE_ID + '.', "") + "--" + REQ_DATA_TYPE_ID.replace(MODULE_ID + '.', ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/**
	 * The child type comes first and the parent second, giving
	 * "hierarchylink-genericmodule-requirementsmodule3--requirement--requirementSet".
	 */
	public static final String HIERARCHYLINKTYPEID_REQ_REQSET = "hierarchylink-" + "genericmodule-requirementsmodule3" + "--" + REQ_DATA_TYPE_ID.replace(MODULE_ID + '.', "") + "--" + SET_DATA_TYPE_ID.replace(MODULE_ID + '.', ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * Both segments are the set type, giving
	 * "hierarchylink-genericmodule-requirementsmodule3--requirementSet--requirementSet", so sets
	 * nest under sets through one link type.
	 */
	public static final String HIERARCHYLINKTYPEID_REQSET_REQSET = "hierarchylink-" + "genericmodule-requirementsmodule3" + "--" + SET_DATA_TYPE_ID.replace(MODULE_ID + '.', "") + "--" + SET_DATA_TYPE_ID.replace(MODULE_ID + '.', ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/*
	 * Sequence Link Ids
	 */

	public static final String SEQUENCELINKTYPEID_REQSET = "data_sequences_" + MODULE_ID + ".virtualtypefornaturalorder.typerank-0"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Sequence ids differ only in the rank suffix: 0 for sets, 1 for requirements, 2 for notes.
	 * The requirement id is
	 * "data_sequences_com.velrevia.cockpit.genericmodule.requirementsmodule3.virtualtypefornaturalorder.typerank-1".
	 */
	public static final String SEQUENCELINKTYPEID_REQ = "data_sequences_" + MODULE_ID + ".virtualtypefornaturalorder.typerank-1"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Unlike the RQM2 sequence ids, which join "data_sequences_" to a type uid, all three ids here
	 * share one fixed type path. Only the rank suffix tells sets, requirements and notes apart.
	 */
	public static final String SEQUENCELINKTYPEID_STAMP = "data_sequences_" + MODULE_ID + ".virtualtypefornaturalorder.typerank-2"; //$NON-NLS-1$ //$NON-NLS-2$

	/*
	 * Model Element Link Ids
	 */

	public static final String MODELELEMENT_LINKTYPEID_REQ_UE = "modelelementlink-" + "genericmodule-requirementsmodule3" + "--" + REQ_DATA_TYPE_ID.replace(MODULE_ID + '.', ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/*
	 * Cross Module Link Ids
	 */

	public static final String CROSSMODULE_LINKTYPEID_REQ_USECASE = "crossmodulelink-" + "genericmodule-requirementsmodule3" + "--" + "cml-usecase-derivedrequirement";

	/*
	 * Relation Link Ids
	 */

	public static final String RELATION_LINKTYPEID_REQ_REQ = "relationlink-" + "genericmodule-requirementsmodule3" + "--" + "requirementLink"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
}
