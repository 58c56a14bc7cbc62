/*
 * Registers the steps that carry requirements-module data from the rqm2 type IDs over to the
 * requirementsmodule3 generic module, all on the constructor passed in. It first builds value
 * converters and a status mapping whose texts are read from Messages in the project's locale.
 * Then, for each old data type, it calls changeDataTypeID and adds tasks that rename attributes,
 * turn fixed attributes into custom properties or linked items, and delete nameless items. It ends
 * by mapping each old hierarchy, ordering, relation, model element and cross-module link type onto
 * its new ID with changeLinkTypeID. The class holds no state of its own, and everything built here
 * is handed to the constructor.
 */
package com.velrevia.cockpit.requirementsmodule2migrator;

import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.AttributeToCustomPropertyMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.ChangeAttributeTypeIDMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.DefaultToStandardItemMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.DeleteNamelessItemsMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.DiscreteValueAttributeToLinkedAttributeMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.EnumAttributeValueConverter;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IModuleDataMigrationProcessorConstructor;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IModuleDataMigratorExtension;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.LinkedAttributeToEnumerationCustomPropertyMigrator;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.StringAttributeValueConverter;
import com.velrevia.lib.java.New;

import java.util.Locale;
import java.util.Map;

public class RQM2_TO_RQM3_MigratorExtension implements IModuleDataMigratorExtension {

	/**
	 * The only value read from migratorConstructor is the project language. It is passed to every
	 * Messages.getString call, so all labels and enumeration texts written into migrated data come
	 * out in that language.
	 */
	public void constructMigrator(IModuleDataMigrationProcessorConstructor migratorConstructor) {
		Locale projectLanguage = migratorConstructor.getProjectLanguage();

		// prepare converters for type changes
		StringAttributeValueConverter stringValueConverter = new StringAttributeValueConverter ();

		// Keys are the old integer codes as decimal strings, because Integer.toString(4) gives
		// "4". Each key is paired with a localized type name, so key "4" gets the text for
		// Requirement.performance.
		EnumAttributeValueConverter typeEnumValueConverter = new EnumAttributeValueConverter ();
		typeEnumValueConverter.put (Integer.toString (1), Messages.getString ("Requirement.functionality", projectLanguage)); //$NON-NLS-1$ // FUNCTIONALITY = 1;
		typeEnumValueConverter.put (Integer.toString (2), Messages.getString ("Requirement.usability", projectLanguage)); //$NON-NLS-1$ // USABILITY = 2;
		typeEnumValueConverter.put (Integer.toString (3), Messages.getString ("Requirement.reliability", projectLanguage)); //$NON-NLS-1$ // RELIABILITY = 3;
		typeEnumValueConverter.put (Integer.toString (4), Messages.getString ("Requirement.performance", projectLanguage)); //$NON-NLS-1$ // PERFORMANCE = 4;
		typeEnumValueConverter.put (Integer.toString (5), Messages.getString ("Requirement.supportability", projectLanguage)); //$NON-NLS-1$ // SUPPORTABILITY = 5;
		typeEnumValueConverter.put (Integer.toString (6), Messages.getString ("Requirement.designConstraints", projectLanguage)); //$NON-NLS-1$ // DESIGNCONSTRAINTS = 6;

		// This one converter serves five tasks below: satisfaction, dissatisfaction, probability
		// of change, effort to change and priority. The codes run downward, so key "3" is high and
		// key "1" is low, and a code outside 1 to 3 has no entry here.
		EnumAttributeValueConverter highMedLowEnumValueConverter =new EnumAttributeValueConverter ();
		highMedLowEnumValueConverter.put (Integer.toString (3), Messages.getString ("Requirement.high", projectLanguage)); //$NON-NLS-1$
		highMedLowEnumValueConverter.put (Integer.toString (2), Messages.getString ("Requirement.medium", projectLanguage)); //$NON-NLS-1$
		highMedLowEnumValueConverter.put (Integer.toString (1), Messages.getString ("Requirement.low", projectLanguage)); //$NON-NLS-1$

		// Key "1" is yes and key "2" is no; only the part-of-agreement task uses this converter.
		EnumAttributeValueConverter yesNoEnumValueConverter =new EnumAttributeValueConverter ();
		yesNoEnumValueConverter.put (Integer.toString (1), Messages.getString ("Requirement.yes", projectLanguage)); //$NON-NLS-1$ 
		yesNoEnumValueConverter.put (Integer.toString (2), Messages.getString ("Requirement.no", projectLanguage)); //$NON-NLS-1$ 

		// This is a plain map rather than a converter, created with argument 7 to match its seven
		// entries. The puts are not in numeric order (code 4 is done and code 5 is tested), so
		// check each pair when editing.
		Map<String, String> statusEnumMapping = New.hashMap (7);
		statusEnumMapping.put(Integer.toString(1), Messages.getString("RequirementState.initial", projectLanguage));//$NON-NLS-1$
		statusEnumMapping.put(Integer.toString(6), Messages.getString("RequirementState.wish", projectLanguage));//$NON-NLS-1$
		statusEnumMapping.put(Integer.toString(2), Messages.getString("RequirementState.accepted", projectLanguage));//$NON-NLS-1$
		statusEnumMapping.put(Integer.toString(3), Messages.getString("RequirementState.inprogress", projectLanguage));//$NON-NLS-1$
		statusEnumMapping.put(Integer.toString(5), Messages.getString("RequirementState.tested", projectLanguage));//$NON-NLS-1$
		statusEnumMapping.put(Integer.toString(4), Messages.getString("RequirementState.done", projectLanguage));//$NON-NLS-1$
		statusEnumMapping.put(Integer.toString(7), Messages.getString("RequirementState.deprecated", projectLanguage));//$NON-NLS-1$


		// Requirement Set
		migratorConstructor.changeDataTypeID("rqm2.set", "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirementSet"); //$NON-NLS-1$ //$NON-NLS-2$
		// Each task still names the set by its old type ID rqm2.set even though changeDataTypeID
		// has already been called. All tasks below do the same for their own types.
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.set", "set_name", "name"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.set", "set_description", "description"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.set", "set_use_this_prefix", "idFormat-overrideparentsettings"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.set", "set_prefix_default", "idFormat-usedefaultprefix"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.set", "set_prefix", "idFormat-prefix"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.set", "set_pattern", "idFormat-pattern"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Requirement
		migratorConstructor.changeDataTypeID("rqm2.requirement", "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement"); //$NON-NLS-1$ //$NON-NLS-2$
		// Title, description and ID only get new attribute IDs. The next eight tasks instead move
		// fixed attributes into custom properties.
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.requirement", "req_title", "name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.requirement", "req_description", "description")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.requirement", "req_id", "id")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Each custom-property task is passed the old type and attribute, a new property ID under
		// custom.migrated_from_fixed_attribute, a label in the project language, an integer, a
		// property kind and a converter. The integers used by these eight tasks and by the
		// category and version tasks below are 1 through 10, each used once. Fit criterion is of
		// kind "text" and initiator of kind "string", and both use the plain string converter.
		migratorConstructor.addTask(new AttributeToCustomPropertyMigrator ("rqm2.requirement", "req_fit", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__fit-criterion", Messages.getString("Requirement.Cusproperty.Fitcriterion", projectLanguage), 9, "text", stringValueConverter)); //$NON-NLS-1$
		migratorConstructor.addTask(new AttributeToCustomPropertyMigrator ("rqm2.requirement", "req_INITIATOR", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__initiator", Messages.getString("Requirement.Cusproperty.Initiator", projectLanguage), 1, "string", stringValueConverter)); //$NON-NLS-1$
		// Type, satisfaction, dissatisfaction, probability of change, effort to change and part of
		// agreement are all enumeration_string_single properties, each paired with one of the enum
		// converters built above.
		migratorConstructor.addTask(new AttributeToCustomPropertyMigrator ("rqm2.requirement", "req_type", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__type", Messages.getString("Requirement.Cusproperty.Type", projectLanguage), 3, "enumeration_string_single", typeEnumValueConverter)); //$NON-NLS-1$
		migratorConstructor.addTask(new AttributeToCustomPropertyMigrator ("rqm2.requirement", "req_satisfaction", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__satisfaction", Messages.getString("Requirement.Cusproperty.Satisfaction", projectLanguage), 7, "enumeration_string_single", highMedLowEnumValueConverter)); //$NON-NLS-1$
		migratorConstructor.addTask(new AttributeToCustomPropertyMigrator ("rqm2.requirement", "req_dissatisfaction", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__dissatisfaction", Messages.getString("Requirement.Cusproperty.Dissatisfaction", projectLanguage), 8, "enumeration_string_single", highMedLowEnumValueConverter)); //$NON-NLS-1$
		migratorConstructor.addTask(new AttributeToCustomPropertyMigrator ("rqm2.requirement", "req_probabilityOfChange", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__probabilityofchange", Messages.getString("Requirement.Cusproperty.Probabilityofchange", projectLanguage), 6, "enumeration_string_single", highMedLowEnumValueConverter)); //$NON-NLS-1$
		migratorConstructor.addTask(new AttributeToCustomPropertyMigrator ("rqm2.requirement", "req_effortToChange", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__efforttochange", Messages.getString("Requirement.Cusproperty.Efforttochange", projectLanguage), 5, "enumeration_string_single", highMedLowEnumValueConverter)); //$NON-NLS-1$
		migratorConstructor.addTask(new AttributeToCustomPropertyMigrator ("rqm2.requirement", "req_partOfAgreement", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__partofagreement", Messages.getString("Requirement.Cusproperty.Partofagreement", projectLanguage), 10, "enumeration_string_single", yesNoEnumValueConverter)); //$NON-NLS-1$
		// Priority is not made a custom property. Its task is given the high/medium/low converter,
		// the requirementsmodule3 priority type with its name attribute, the module ID and the
		// requirement--priority attribute link type.
		migratorConstructor.addTask(new DiscreteValueAttributeToLinkedAttributeMigrator ("rqm2.requirement", "req_priority", highMedLowEnumValueConverter, "com.velrevia.cockpit.genericmodule.requirementsmodule3.priority", "name", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "attributelink-genericmodule-requirementsmodule3--requirement--priority")); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
		// The category and version tasks involve the old types rqm2.category and rqm2.version.
		// They take the integers 2 and 4, which complete the run of 1 to 10 used by the
		// custom-property tasks above.
		migratorConstructor.addTask(new LinkedAttributeToEnumerationCustomPropertyMigrator ("rqm2.requirement", "RequirementCategory", "rqm2.category", "category", "RequirementCategory", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__category", Messages.getString("Requirement.Cusproperty.Category", projectLanguage), 2)); //$NON-NLS-1$
		migratorConstructor.addTask(new LinkedAttributeToEnumerationCustomPropertyMigrator ("rqm2.requirement", "RequirementVersion", "rqm2.version", "version", "RequirementVersion", "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__version", Messages.getString("Requirement.Cusproperty.Version", projectLanguage), 4)); //$NON-NLS-1$

		// RequirementNote
		migratorConstructor.changeDataTypeID("rqm2.stamp", "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirementNote"); //$NON-NLS-1$ //$NON-NLS-2$
		// Notes keep a single renamed attribute. Their old type ID rqm2.stamp is also what the
		// link calls below pass for notes.
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.stamp", "stamp_text", "text"));  //$NON-NLS-1$
		
		// RequirementNoteCategory
		migratorConstructor.changeDataTypeID("rqm2.stampCategory", "com.velrevia.cockpit.genericmodule.requirementsmodule3.noteCategory"); //$NON-NLS-1$ //$NON-NLS-2$
		// The nameless-item task is registered before the rename and refers to the attribute by
		// its old ID, stampCategoryName. The following task then renames that attribute to name.
		migratorConstructor.addTask(new DeleteNamelessItemsMigrator ("rqm2.stampCategory", "stampCategoryName")); //$NON-NLS-1$
		migratorConstructor.addTask(new ChangeAttributeTypeIDMigrator("rqm2.stampCategory", "stampCategoryName", "name"));  //$NON-NLS-1$
		// Points the note-to-category link at the requirementNote--category attribute link. The
		// last two arguments are the old note type ID and the old category type ID.
		migratorConstructor.changeLinkTypeID("StampStampCategory", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "attributelink-genericmodule-requirementsmodule3--requirementNote--category", "rqm2.stamp", "rqm2.stampCategory"); //$NON-NLS-1$
		
		// RequirementStatus
		migratorConstructor.changeDataTypeID("rqm2.requirementState", "com.velrevia.cockpit.genericmodule.requirementsmodule3.status"); //$NON-NLS-1$ //$NON-NLS-2$
		// Statuses follow the same delete-then-rename pattern as note categories, with one extra
		// task in front. The default-item task is given the default flag, the default state and
		// the set-state attribute IDs together with statusEnumMapping. After it, nameless statuses
		// are deleted and requirementStateSetState is renamed to name.
		migratorConstructor.addTask (new DefaultToStandardItemMigrator("rqm2.requirementState", "requirementStateDefaultFlag", "requirementStateDefaultState", "requirementStateSetState", statusEnumMapping)); //$NON-NLS-1$
		migratorConstructor.addTask (new DeleteNamelessItemsMigrator ("rqm2.requirementState", "requirementStateSetState")); //$NON-NLS-1$
		migratorConstructor.addTask (new ChangeAttributeTypeIDMigrator ("rqm2.requirementState", "requirementStateSetState", "name")); //$NON-NLS-1$
		// Requirements reach their status through the new requirement--status attribute link, with
		// rqm2.requirement and rqm2.requirementState as the old end types.
		migratorConstructor.changeLinkTypeID ("RequirementState", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "attributelink-genericmodule-requirementsmodule3--requirement--status", "rqm2.requirement", "rqm2.requirementState"); //$NON-NLS-1$


		// Hierarchy Link Types
		migratorConstructor.changeLinkTypeID("RequirementRequirementSet", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "hierarchylink-genericmodule-requirementsmodule3--requirement--requirementSet", "rqm2.requirement", "rqm2.set"); //$NON-NLS-1$
		// Together with the call above, three hierarchy link types are mapped: requirement under
		// set, set under set, and note under requirement. In each call the last two arguments are
		// the old type IDs at the two ends of the link.
		migratorConstructor.changeLinkTypeID("RequirementSetRequirementSet", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "hierarchylink-genericmodule-requirementsmodule3--requirementSet--requirementSet", "rqm2.set", "rqm2.set"); //$NON-NLS-1$
		migratorConstructor.changeLinkTypeID("StampRequirement", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "hierarchylink-genericmodule-requirementsmodule3--requirementNote--requirement", "rqm2.stamp", "rqm2.requirement"); //$NON-NLS-1$

		// Natural Order Link Types
		migratorConstructor.changeLinkTypeID("data_sequences_rqm2.requirement", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "data_sequences_com.velrevia.cockpit.genericmodule.requirementsmodule3.virtualtypefornaturalorder.typerank-1", "rqm2.requirement", "rqm2.requirement"); //$NON-NLS-1$
		// Ordering links map onto the virtualtypefornaturalorder typerank IDs: typerank-0 here for
		// sets, typerank-1 above for requirements, and typerank-2 in the call below.
		migratorConstructor.changeLinkTypeID("data_sequences_rqm2.set", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "data_sequences_com.velrevia.cockpit.genericmodule.requirementsmodule3.virtualtypefornaturalorder.typerank-0", "rqm2.set", "rqm2.set");  //$NON-NLS-1$
		migratorConstructor.changeLinkTypeID("data_sequences_rqm2.requirementState", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "data_sequences_com.velrevia.cockpit.genericmodule.requirementsmodule3.virtualtypefornaturalorder.typerank-2", "rqm2.stamp", "rqm2.stamp");  //$NON-NLS-1$
				
		// Relation Links
		migratorConstructor.changeLinkTypeID("RequirementRequirement", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "relationlink-genericmodule-requirementsmodule3--requirementLink", "rqm2.requirement", "rqm2.requirement"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Model Element Links
		migratorConstructor.changeLinkTypeID("RequirementUniqueElement", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "modelelementlink-genericmodule-requirementsmodule3--requirement", "rqm2.requirement", "com.velrevia.cockpit.uniqueelement");
		
		// CrossModule Links
		migratorConstructor.changeLinkTypeID("cml-usecase-derivedrequirement", "com.velrevia.cockpit.genericmodule.requirementsmodule3", "crossmodulelink-genericmodule-requirementsmodule3--cml-usecase-derivedrequirement", "ucm.useCase", "rqm2.requirement");
	}
}
