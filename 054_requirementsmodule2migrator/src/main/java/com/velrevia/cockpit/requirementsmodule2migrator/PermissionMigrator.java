/*
 * Rewrites requirements-module permissions into the new operand and operation syntax in one static
 * pass over a collection owned by the caller. migratePermissions changes each matching permission
 * in place. It records the permissions to drop and the derived ones to add in two side lists, and
 * only after the loop rebuilds the collection, so the collection is never modified while it is
 * being iterated. Permissions whose operand type is neither the general RQM type nor the
 * requirement set type pass through unchanged. Attribute permissions are resolved through a
 * caller-supplied map from old data type ID to old attribute ID to new custom property UID.
 */
package com.velrevia.cockpit.requirementsmodule2migrator;

import com.velrevia.lib.UUIDGenerator;

import de.welreren.psc.shared.message.EOPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PermissionMigrator {

	
	/**
	 * Old operand types that choose which branch of migratePermissions handles a permission; any
	 * other operand type is left untouched.
	 */
	private static final String OLD_OPERAND_TYPE_REQUIREMENTSET = "rqm2.set";
	private static final String OLD_OPERAND_TYPE_GENERAL_RQM = "GENERAL_RQM_PERMISSIONS";
	private static final String OLD_OPERAND_UID_ALL_SETS = "ALL_SETS";
	
	private static final String OLD_OPERATION_EDIT_REQUIREMENTS = "editRequirements";
	private static final String OLD_OPERATION_DELETE_REQUIREMENTS = "deleteRequirements";
	private static final String OLD_OPERATION_EDIT_REQUIREMENTSETS = "editRequirementSets";
	private static final String OLD_OPERATION_DELETE_REQUIREMENTSETS = "deleteRequirementSets";
	private static final String OLD_OPERATION_LINK_REQUIREMENTS = "linkRequirements";
	
	private static final String OLD_OPERATION_EDIT_STATES_RANGE = "editStatesRange";
	private static final String OLD_OPERATION_EDIT_VERSION_RANGE = "editVersionRange";
	private static final String OLD_OPERATION_EDIT_CATEGORY_RANGE = "editCategoryRange";
	private static final String OLD_OPERATION_EDIT_NOTE_CATEGORY_RANGE = "editNoteCategoryRange";
	
	/**
	 * An operation starting with this prefix names a single attribute after it, e.g.
	 * modifyAttribute_req_title carries attribute ID req_title; the prefix is kept and only the
	 * suffix is replaced.
	 */
	private static final String OPERATION_MODIFYATTRIBUTE_PREFIX = "modifyAttribute_";
	private static final String OPERATION_MODIFYALLATTRIBUTES = "modifyAllAttributes";
	
	/**
	 * New operand type and UID pairs that overwrite the old ones; ALL_SETS permissions move to the
	 * hierarchy root, while single-set permissions keep their own UID.
	 */
	private static final String NEW_OPERAND_TYPE_ALLSETS = "hierarchyroot";
	private static final String NEW_OPERAND_TYPE_REQUIREMENTSET = "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirementSet";
	private static final String NEW_OPERAND_TYPE_GENERAL_RQM = "GeneralRootNode-OperandTypeID";
	
	private static final String NEW_OPERAND_UID_ALL_SETS = "TreeRootNode-UID";
	private static final String NEW_OPERAND_UID_GENERAL_RQM = "GeneralRootNode-UID";
	
	private static final String NEW_OPERATION_EDIT_STATUS_RANGE = "Administrate-Type-status";
	private static final String NEW_OPERATION_EDIT_PRIORITY_RANGE = "Administrate-Type-priority";
	private static final String NEW_OPERATION_EDIT_NOTE_CATEGORY_RANGE = "Administrate-Type-noteCategory";
	
	
	/**
	 * Edit and create operations for requirements and requirement sets; each old edit right yields
	 * both of them.
	 */
	private static final String NEW_OPERATION_EDIT_REQUIREMENTS = "Edit-Item-Of-Type-requirement";
	private static final String NEW_OPERATION_CREATE_REQUIREMENTS = "Create-Child-Of-Type-requirement";
	
	private static final String NEW_OPERATION_EDIT_REQUIREMENTSETS = "Edit-Item-Of-Type-requirementSet";
	private static final String NEW_OPERATION_CREATE_REQUIREMENTSETS = "Create-Child-Of-Type-requirementSet";
	
	
	/**
	 * migrates input permissions collection, the collection itself is modified
	 * this method transforms different elements of the permission object into the new syntax
	 * 		- operands (operand type and operand uid)
	 * 		- operations
	 * 		- new operations are created when new permissions have to be set
	 * This method also modifies the permissions collection when permissions have to be
	 * added or removed from the collection passed. 
	 */
	public static void migratePermissions (final Collection<EOPermission> permissions, final Map<String, Map<String, String>> dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID) {
		
		// Removals and additions are collected here and applied after the loop, because adding to
		// or removing from permissions inside the for-each would break the iteration.
		Collection<EOPermission> permissionsToRemove = new ArrayList<EOPermission>();
		Collection<EOPermission> permissionsToAdd = new ArrayList<EOPermission>();
		
		for (EOPermission permission : permissions) {
		
			// handle the general rqm permissions
			if (permission.getOperandType().equals(OLD_OPERAND_TYPE_GENERAL_RQM)) {

				// The operand is rewritten before the operation is checked, so permissions that
				// are dropped later also carry the new operand.
				permission.setOperandType(NEW_OPERAND_TYPE_GENERAL_RQM);
				permission.setOperandUID(NEW_OPERAND_UID_GENERAL_RQM);
				
				// category and version range permissions are dropped
				if (permission.getOperation().equals(OLD_OPERATION_EDIT_CATEGORY_RANGE)) {					
					permissionsToRemove.add(permission);
				}
				else if (permission.getOperation().equals(OLD_OPERATION_EDIT_VERSION_RANGE)) {						
					permissionsToRemove.add(permission);
				}
				
				// status range is split up into status and priority range
				else if (permission.getOperation().equals(OLD_OPERATION_EDIT_STATES_RANGE)) {
					
					permission.setOperation(NEW_OPERATION_EDIT_STATUS_RANGE);
					
					// One old states-range permission becomes two: the original turns into
					// Administrate-Type-status, and a copy with a fresh permission UID turns into
					// Administrate-Type-priority.
					EOPermission prioPermission = new EOPermission(permission);
					prioPermission.setPermissionUID(UUIDGenerator.getUniqueID());					
					prioPermission.setOperation(NEW_OPERATION_EDIT_PRIORITY_RANGE);
					
					permissionsToAdd.add(prioPermission);			
				}
				else if (permission.getOperation().equals(OLD_OPERATION_EDIT_NOTE_CATEGORY_RANGE)) {
					
					permission.setOperation(NEW_OPERATION_EDIT_NOTE_CATEGORY_RANGE);
					
				}
				else {
					// Any other general operation has no new counterpart and is dropped.
					permissionsToRemove.add(permission);
				}									
			}
			
			
			// change the requirement set permissions
			else if (permission.getOperandType().equals(OLD_OPERAND_TYPE_REQUIREMENTSET)) {
				
				// for the operand UID "ALL_SETS" the operand becomes the root hierarchy node 
				if (permission.getOperandUID().equals(OLD_OPERAND_UID_ALL_SETS)) {
					// ALL_SETS is replaced by the tree root node, so the right now applies from
					// the hierarchy root downward.
					permission.setOperandType(NEW_OPERAND_TYPE_ALLSETS);
					permission.setOperandUID(NEW_OPERAND_UID_ALL_SETS);
				}
				
				// for a single requirement set the UID is kept
				else {					
					// Only the type changes here; the existing operand UID still identifies the
					// single set.
					permission.setOperandType(NEW_OPERAND_TYPE_REQUIREMENTSET);
				}
				
				
				// create a new operation for creating new requirements if the "editRequirements" permission was set 
				if (permission.getOperation().equals(OLD_OPERATION_EDIT_REQUIREMENTS)) {
					permission.setOperation(NEW_OPERATION_EDIT_REQUIREMENTS);
					// Edit rights now also imply a separate create right. The copy is taken after
					// the operand and operation have been rewritten, then receives its own UID and
					// the create operation.
					EOPermission creationPermission = new EOPermission(permission);
					creationPermission.setPermissionUID(UUIDGenerator.getUniqueID());
					creationPermission.setOperation(NEW_OPERATION_CREATE_REQUIREMENTS);
					permissionsToAdd.add(creationPermission);
				}
				else if (permission.getOperation().equals(OLD_OPERATION_DELETE_REQUIREMENTS)) {
					// Delete and link rights have no operation of their own anymore and fold into
					// the matching edit operation.
					permission.setOperation(NEW_OPERATION_EDIT_REQUIREMENTS);
				}
				// create a new operation for creating new requirement sets if the "editRequirementSets" permission was set
				else if (permission.getOperation().equals(OLD_OPERATION_EDIT_REQUIREMENTSETS)) {
					permission.setOperation(NEW_OPERATION_EDIT_REQUIREMENTSETS);
					EOPermission creationPermission = new EOPermission(permission);
					creationPermission.setPermissionUID(UUIDGenerator.getUniqueID());
					creationPermission.setOperation(NEW_OPERATION_CREATE_REQUIREMENTSETS);
					permissionsToAdd.add(creationPermission);
				}
				else if (permission.getOperation().equals(OLD_OPERATION_DELETE_REQUIREMENTSETS)) {
					permission.setOperation(NEW_OPERATION_EDIT_REQUIREMENTSETS);
				}
				else if (permission.getOperation().equals(OLD_OPERATION_LINK_REQUIREMENTS)) {
					permission.setOperation(NEW_OPERATION_EDIT_REQUIREMENTS);
				}
				

				else if (permission.getOperation().equals(OPERATION_MODIFYALLATTRIBUTES)
						|| permission.getOperation().startsWith(OPERATION_MODIFYATTRIBUTE_PREFIX) ) {
					
					// the old data type ID is kept for the custom property lookup below
					String dataTypeID = permission.getOperation2();
					
					// Only the data type stored in operation2 is renamed; dataTypeID keeps the old
					// value, because that old value is the key the custom property map expects.
					if (dataTypeID.equals("rqm2.set")) {
						permission.setOperation2("com.velrevia.cockpit.genericmodule.requirementsmodule3.requirementSet");
					}
					else if (dataTypeID.equals("rqm2.requirement")) {
						permission.setOperation2("com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement");
					}
					
					if (permission.getOperation().startsWith(OPERATION_MODIFYATTRIBUTE_PREFIX)) {
						
						// Strips the prefix, e.g. modifyAttribute_req_priority gives req_priority,
						// which is then rewritten to modifyAttribute_priority.
						String attributeID = permission.getOperation().substring(OPERATION_MODIFYATTRIBUTE_PREFIX.length());
						// system attributes get their new ids, other attributes are mapped to their custom property
						if (attributeID.equals("req_title")) {
							attributeID = "name";
							permission.setOperation(OPERATION_MODIFYATTRIBUTE_PREFIX + attributeID);	
						}
						else if (attributeID.equals("req_description")) {
							attributeID = "description";
							permission.setOperation(OPERATION_MODIFYATTRIBUTE_PREFIX + attributeID);
						}
						else if (attributeID.equals("req_id")) {
							attributeID = "id";
							permission.setOperation(OPERATION_MODIFYATTRIBUTE_PREFIX + attributeID);
						}
						else if (attributeID.equals("req_priority")) {
							attributeID = "priority";
							permission.setOperation(OPERATION_MODIFYATTRIBUTE_PREFIX + attributeID);
						}
						else if (attributeID.equals("RequirementState")) {
							attributeID = "status";
							permission.setOperation(OPERATION_MODIFYATTRIBUTE_PREFIX + attributeID);
						}
						else if (attributeID.equals("set_name")) {
							// Set attributes map onto the same new names as requirement
							// attributes, so set_name and req_title both end up as
							// modifyAttribute_name.
							attributeID = "name";
							permission.setOperation(OPERATION_MODIFYATTRIBUTE_PREFIX + attributeID);
						}
						else if (attributeID.equals("set_description")) {
							attributeID = "description";
							permission.setOperation(OPERATION_MODIFYATTRIBUTE_PREFIX + attributeID);
						}
						else if (attributeID.equals("idFormat")) {
							// idFormat keeps its ID, so the operation is rewritten to the value it
							// already had.
							permission.setOperation(OPERATION_MODIFYATTRIBUTE_PREFIX + attributeID);
						}
						else {
							String customPropertyUID = null;
							// Other attributes are looked up by old data type, then by old
							// attribute ID; if either level has no entry, the operation stays
							// unchanged.
							Map<String, String> attributeTypeID_customPropertyUID = dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID.get(dataTypeID);
							if (attributeTypeID_customPropertyUID != null) {
								customPropertyUID = attributeTypeID_customPropertyUID.get(attributeID);
							}
							if (customPropertyUID != null) {
								permission.setOperation(OPERATION_MODIFYATTRIBUTE_PREFIX + customPropertyUID);
							}
						}
					}
				}
				else {
					// all other permissions are dropped
					permissionsToRemove.add(permission);
				}
			}
		}

		
		// Going through a HashSet drops the removed permissions, adds the new ones and collapses
		// duplicates according to EOPermission's equals and hashCode; the original order of the
		// collection is not kept.
		Set<EOPermission> minimisedPermissions = new HashSet<EOPermission>(permissions);
		minimisedPermissions.removeAll(permissionsToRemove);
		minimisedPermissions.addAll(permissionsToAdd);
		// The caller's collection object is refilled rather than replaced, so any reference the
		// caller holds sees the migrated permissions.
		permissions.clear();
		permissions.addAll(minimisedPermissions);
	}
}
