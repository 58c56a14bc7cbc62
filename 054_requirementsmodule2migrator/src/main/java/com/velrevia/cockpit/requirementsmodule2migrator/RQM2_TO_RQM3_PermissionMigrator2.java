/*
 * Removes requirements-module-2 permissions during migration by dropping each permission whose
 * operation and operand type match an entry in RQM2_PERMISSIONS. This is done for every project in
 * a project dump and for the permission list of an ACP or ACT project file. Both paths cast the
 * view to its version-3 class and end in migratePermissions, which edits the given list in place.
 * Decoder and file-access failures are rethrown as MigrationFailedException. The migrator declares
 * source version 4, no preceding migrators and no EO factory, and it does nothing for server
 * dumps.
 */
package com.velrevia.cockpit.requirementsmodule2migrator;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.shared.message.EOPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RQM2_TO_RQM3_PermissionMigrator2 implements ICockpitMigrator {
	
	public static final String KEY = "requirementsmodule-2-permission-migrator-2"; //$NON-NLS-1$

	public String getKey() {
		return KEY;
	}
	
	public int getSourceVersion() {
		return 4;
	}

	/**
	 * This migrator declares no other migrator that must run before it.
	 */
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}

	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		// no files are decoded, so no EOFactory is required here.
		return null;
	}

	public void migrateProjectDump (IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		
		try {
			// The cast assumes a version-3 dump view. Any other IHistoricProjectDumpView raises a
			// ClassCastException, which is not wrapped in MigrationFailedException.
			HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_) projectDump;
			List<EOProject_V0> projects = historicView.getAllProjects();
		
			// A null project list means there is nothing to migrate; an empty list simply skips
			// the loop.
			if (projects == null) {
				return;
			}
			else {
				// Migrate the permissions for each project
				for (EOProject_V0 currentProject : projects) {
					// If readPermissions throws an EXDecoderException, the loop stops, so projects
					// after the failing one are not processed.
					EOList<EOPermission> permissions = historicView.readPermissions(currentProject);
					migratePermissions(permissions);
				}
			}
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}

	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		// no server dump is read, so there is nothing to migrate
	}

	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
			migrateACTorACP(projectFile);
	}

	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
			migrateACTorACP(projectFile);
	}
	
	/**
	 * Shared by ACP and ACT files. Removals are made directly on the list returned by getDataList,
	 * and nothing is written back here.
	 */
	private void migrateACTorACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		HistoricProjectFileView_3_ projectFileView = (HistoricProjectFileView_3_) projectFile;
		
		try {
			EOList<EOPermission> basePermissionList = projectFileView.getDataList("permissions"); //$NON-NLS-1$
			migratePermissions(basePermissionList);
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			throw new MigrationFailedException(pfaE);
		}
	}

	// Permissions of the RequirementsModule 2 (operation key -> operand type) that are removed during migration
	private static final Map<String, String> RQM2_PERMISSIONS;
	static {
		// A key is either the bare operation or the operation and operation2 joined by a newline,
		// built the same way as in migratePermissions. The value is the operand type a permission
		// must also have to be removed; both modifyAllAttributes keys expect rqm2.set.
		RQM2_PERMISSIONS = new HashMap<String, String>();
		RQM2_PERMISSIONS.put("editRequirementSets", "rqm2.set");
		RQM2_PERMISSIONS.put("modifyAllAttributes\nrqm2.set", "rqm2.set");
		RQM2_PERMISSIONS.put("editCategoryRange", "GENERAL_RQM_PERMISSIONS");
		RQM2_PERMISSIONS.put("modifyAllAttributes\nrqm2.requirement", "rqm2.set");
		RQM2_PERMISSIONS.put("editStatesRange", "GENERAL_RQM_PERMISSIONS");
		RQM2_PERMISSIONS.put("editVersionRange", "GENERAL_RQM_PERMISSIONS");
		RQM2_PERMISSIONS.put("linkRequirements", "rqm2.set");
		RQM2_PERMISSIONS.put("deleteRequirementSets", "rqm2.set");
		RQM2_PERMISSIONS.put("editRequirements", "rqm2.set");
		RQM2_PERMISSIONS.put("deleteRequirements", "rqm2.set");
		RQM2_PERMISSIONS.put("editNoteCategoryRange", "GENERAL_RQM_PERMISSIONS");
	}

	@SuppressWarnings("null")
	private static void migratePermissions(Collection<EOPermission> permissions) {
				
		// Matches are collected first and removed after the loop, because removing from the
		// collection inside the for-each loop risks a ConcurrentModificationException.
		Collection<EOPermission> permissionsToRemove = new ArrayList<EOPermission>();
		
		for (EOPermission permission: permissions) {
			String operationKey = permission.getOperation();
			// For example, operation modifyAllAttributes with operation2 rqm2.requirement gives
			// the key "modifyAllAttributes\nrqm2.requirement". Without operation2 the key is the
			// bare operation, such as editRequirements.
			if (permission.getOperation2() != null) {
				operationKey += "\n" + permission.getOperation2();
			}
			
			if (RQM2_PERMISSIONS.containsKey(operationKey)) {
				// The map values are never null, so a permission with a null operand type is kept
				// rather than causing an error. The modifyAllAttributes/rqm2.requirement
				// permission above is removed only when its operand type is rqm2.set.
				if (RQM2_PERMISSIONS.get(operationKey).equals(permission.getOperandType())) {
					permissionsToRemove.add(permission);
				}
			}
		}
		
		permissions.removeAll(permissionsToRemove);
	}
}
