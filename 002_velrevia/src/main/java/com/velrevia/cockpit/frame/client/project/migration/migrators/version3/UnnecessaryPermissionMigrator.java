/*
 * Removes redundant permissions from version-3 data, whether it comes from a server dump, from
 * each project in a project dump, or from the permissions list of an ACT or ACP project file.
 * Every entry point casts the generic view to its version-3 type, gets the permission collection
 * and hands it to migratePermissions, which edits it in place. That method first drops every
 * permission owned by the admin user or admin group. It then drops attribute-level modify
 * permissions whose owner also holds the all-attributes permission on the same target.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version3;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricServerDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.shared.message.EOPermission;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Removes unnecessary permissions when migrating a project file/dump of version 3.
 * 
 * Permissions are removed in two cases:
 * (1) All permissions owned by the user 'Administrator' or by the group 'Administrators'.
 * (2) Permissions to modify a specific attribute, if the same owner has the permission 'modifyAllAttributes'
 *     for the same data type and operand.
 *
 */
public class UnnecessaryPermissionMigrator implements ICockpitMigrator {
	private static final ILogger LOGGER = Logger.getLogger(UnnecessaryPermissionMigrator.class);
	
	
	public static final String KEY = "frame.UnnecessaryAttributePermissionMigrator"; //$NON-NLS-1$

	public String getKey() {
		return KEY;
	}

	public int getSourceVersion() {
		// Declares that this migrator applies to data at version 3.
		return 3;
	}

	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}

	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return V0_EOFactory.getDefault();
	}

	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		// The cast assumes callers pass the version-3 view; any other implementation throws
		// ClassCastException here.
		HistoricServerDumpView_3_ historicView = (HistoricServerDumpView_3_) serverDump;
		
		EOList<EOPermission> permissions = historicView.getPermissionList();
		// A dump without a permission list is left unchanged.
		if(permissions != null) {
			migratePermissions(permissions);
		}
	}

	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_) projectDump;
		
		try {
			// Each project's permissions are read, filtered and handled separately, so duplicates
			// are only found within one project.
			for(EOProject_V0 currentProject: historicView.getAllProjects()) {
				EOList<EOPermission> permissions = historicView.readPermissions(currentProject);
				
				migratePermissions(permissions);
			}
			
		} catch (EXDecoderException eDE) {
			// Decoder failures while reading a project's permissions abort the whole dump
			// migration.
			throw new MigrationFailedException(eDE);
		}
		
	}


	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTOrACP(projectFile);
	}

	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTOrACP(projectFile);
	}

	private void migrateACTOrACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		try {
			HistoricProjectFileView_3_ historicView = (HistoricProjectFileView_3_) projectFile;
			// The data list is assumed to hold EOPermission objects; the cast is unchecked.
			Collection<EOPermission> permissions = (Collection<EOPermission>) historicView.getDataList("permissions");
			migratePermissions(permissions);
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			LOGGER.error("Can not migrate project file.", pfaE); //$NON-NLS-1$
			throw new MigrationFailedException(pfaE);
		}		
	}
	
	/**
	 * removes unnecessary admin permissions and unnecessary attribute permissions
	 * @param permissions the list of permissions to be filtered.
	 */
	private void migratePermissions(Collection<EOPermission> permissions) {
		// Admin permissions go first, so the attribute search below only sees permissions not
		// already removed.
		permissions.removeAll(findUnnecessaryAdminPermissions(permissions));
		permissions.removeAll(findUnnecessaryAttributePermissions(permissions));
	}


	private static final String OPERATION_PREFIX_MODIFY_ATTRIBUTE = "modifyAttribute_";
	private static final String OPERATION_MODIFY_ALL_ATTRIBUTES = "modifyAllAttributes";

	/**
	 * Works in two passes: first it records the keys that hold modifyAllAttributes and groups each
	 * modifyAttribute_ permission under its key, then it collects every group whose key also holds
	 * modifyAllAttributes. For example, if owner u1 has modifyAllAttributes and
	 * modifyAttribute_name on the same operand, only modifyAttribute_name is returned. The
	 * modifyAllAttributes permissions themselves are never returned.
	 */
	public static Collection<EOPermission> findUnnecessaryAttributePermissions(Collection<EOPermission> permissions) {
		Collection<EOPermission> permissionsToRemove = new HashSet<EOPermission>();
		Set<String> cockpitDataTypeAndOperandAndOwner_withModifyAllAttributePermission = new HashSet<String>();
		SetMap<String, EOPermission> map_cockpitDataTypeAndOperandAndOwner_attributePermissions = new SetMap<String, EOPermission>(); 
		
		for(EOPermission permission: permissions) {
			if(permission.getOperation().equals(OPERATION_MODIFY_ALL_ATTRIBUTES)) {
				cockpitDataTypeAndOperandAndOwner_withModifyAllAttributePermission.add(getPermissionsCockpitDataTypeAndOperandAndOwner(permission));
			} else if(permission.getOperation().startsWith(OPERATION_PREFIX_MODIFY_ATTRIBUTE)) {
				map_cockpitDataTypeAndOperandAndOwner_attributePermissions.add(getPermissionsCockpitDataTypeAndOperandAndOwner(permission), permission);
			}
		}
		
		
		for(String cockpitDataTypeAndOperandAndOwner: cockpitDataTypeAndOperandAndOwner_withModifyAllAttributePermission) {
			// A key that has modifyAllAttributes but no attribute permissions yields null here and
			// adds nothing.
			Set<EOPermission> unnecessaryAttributePermissions = map_cockpitDataTypeAndOperandAndOwner_attributePermissions.get(cockpitDataTypeAndOperandAndOwner);
			if(unnecessaryAttributePermissions != null) {
				permissionsToRemove.addAll(unnecessaryAttributePermissions);
			}
		}
		
		return permissionsToRemove;
	}



	/**
	 * Owner type 0 is compared with the user name and type 1 with the group name; both comparisons
	 * are exact and case-sensitive.
	 */
	static final private int OWNER_TYPE_USER = 0;
	static final private String USER_NAME_ADMIN = "Administrator";
	static final private int OWNER_TYPE_GROUP = 1;
	static final private String GROUP_NAME_ADMINS = "Administrators";
	/**
	 * A permission is returned only when both its owner type and its owner ID match. A user named
	 * Administrators or a group named Administrator is kept.
	 */
	public static Collection<EOPermission> findUnnecessaryAdminPermissions(Collection<EOPermission> permissions) {
		Collection<EOPermission> permissionsToRemove = new HashSet<EOPermission>();

		for (EOPermission permission : permissions) {
			if (permission.getOwnerType() == OWNER_TYPE_USER && permission.getOwnerID().equals(USER_NAME_ADMIN)) {
				permissionsToRemove.add(permission);
			} else if (permission.getOwnerType() == OWNER_TYPE_GROUP && permission.getOwnerID().equals(GROUP_NAME_ADMINS)) {
				permissionsToRemove.add(permission);
			}
		}

		return permissionsToRemove;
	}


	/**
	 * Builds the grouping key from operation2, operand type, operand UID, owner type and owner ID,
	 * in that order. Newline separators keep adjacent fields apart, so a value "ab" followed by
	 * "c" gives a different key from "a" followed by "bc".
	 */
	private static String getPermissionsCockpitDataTypeAndOperandAndOwner(final EOPermission permission) {
		return new StringBuilder().append(permission.getOperation2()).append('\n')
				.append(permission.getOperandType()).append('\n')
				.append(permission.getOperandUID()).append('\n')
				.append(permission.getOwnerType()).append('\n')
				.append(permission.getOwnerID()).toString();
	}

}
