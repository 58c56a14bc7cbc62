/*
 * For version-6 data, grants a "modify-category" permission on unique elements to each
 * owner/operand pair that already holds a permission either to modify the element display name or
 * to modify all element attributes. Project dumps (every project through the dump view) and
 * project files (ACP and ACT share migrateProjectFile, which reads the "permissions" list) both
 * pass their permission list to migratePermissions. That method appends the new permissions to the
 * same list in place. Server dumps are left unchanged. Both entry points cast to the version-6
 * views, so they must be given those view types.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version6;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOProject_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version6.HistoricProjectDumpView_6_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version6.HistoricProjectFileView_6_;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.shared.message.EOPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MECategoryPermissionMigrator implements ICockpitMigrator {

	/**
	 * Returned by getKey to identify this migrator.
	 */
	public static final String KEY = "MECategoryPermissionMigrator";
	
	/**
	 * Each qualifying permission is a pair of an operation and a second operation. Both qualifying
	 * pairs use the unique-element data type ID as the second operation.
	 */
	private static final String OPERATION_ID_MODIFY_ME_NAME = "modifyAttribute_frame.uniqueElement.displayName";
	private static final String OPERATION2_ID_MODIFY_ME_NAME = "com.velrevia.cockpit.uniqueelement";
	private static final String OPERATION_ID_MODIFY_ALL_ME_ATTRIBUTES = "modifyAllAttributes";
	private static final String OPERATION2_ID_MODIFY_ALL_ME_ATTRIBUTES = "com.velrevia.cockpit.uniqueelement";
	/**
	 * Operation and data type written into each copied permission.
	 */
	private static final String OPERATION_ID_MODIFYCATEGORY = "modify-category";
	private static final String DATA_TYPE_ID_MODELELEMENT = "com.velrevia.cockpit.uniqueelement";

	
	public MECategoryPermissionMigrator() {}

		
	public String getKey() {
		return KEY;
	}
	
	public int getSourceVersion() {
		// Applies to data of version 6.
		return 6;
	}


	/**
	 * Has no prerequisite migrators.
	 */
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}
	
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		// Returns null, so no particular factory is requested for the project file main data.
		return null;
	}

	/**
	 * Server dumps hold nothing for this migrator to change.
	 */
	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {}
	
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		final HistoricProjectDumpView_6_ historicView = ((HistoricProjectDumpView_6_)projectDump);
		
		try {
			Collection<EOProject_V5> projects = historicView.getAllProjects();
			for(EOProject_V5 project : projects) {
				// Each project's permission list is migrated in its own call, so duplicates are
				// detected only within one project.
				final EOList<EOPermission> projectPermissions = historicView.readPermissions(project);
				migratePermissions(projectPermissions);
			}
		}
		catch(EXDecoderException eDE) {
			// Decoder failures while reading projects or permissions abort the migration as
			// MigrationFailedException.
			throw new MigrationFailedException(eDE);
		}
	}
	
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}

	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}

	public void migrateProjectFile(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		final HistoricProjectFileView_6_ historicView = ((HistoricProjectFileView_6_)projectFile);
		try {
			// The "permissions" data list is cast unchecked to a permission list.
			final EOList<EOPermission> projectPermissions = (EOList<EOPermission>) historicView.getDataList("permissions");
			migratePermissions(projectPermissions);
		}
		catch(ProjectFileAccess.ProjectFileAccessException pfaE) {
			throw new MigrationFailedException(pfaE);
		}
	}
	
	private static void migratePermissions(Collection<EOPermission> projectPermissions) {
		final Collection<EOPermission> permissionsToBeAdded = new ArrayList<EOPermission>();
		final Set<String> permissionsThatHaveBeenConsidered = new HashSet<String>();
		for(EOPermission projectPermission : projectPermissions) {
			// && binds tighter than ||, so a permission qualifies when either full pair of
			// operation and second operation matches.
			if(projectPermission.getOperation().equals(OPERATION_ID_MODIFY_ME_NAME) && projectPermission.getOperation2().equals(OPERATION2_ID_MODIFY_ME_NAME) ||
			   projectPermission.getOperation().equals(OPERATION_ID_MODIFY_ALL_ME_ATTRIBUTES) && projectPermission.getOperation2().equals(OPERATION2_ID_MODIFY_ALL_ME_ATTRIBUTES)) {
				
				// The key joins owner type, owner ID, operand type and operand UID with newlines.
				// For example, an owner holding both qualifying permissions on the same operand
				// yields the same key twice and receives only one new permission.
				final String ownerAndOperandKey = new StringBuilder(Integer.toString(projectPermission.getOwnerType())).append("\n")
																														  .append(projectPermission.getOwnerID()).append("\n")
																														  .append(projectPermission.getOperandType()).append("\n")
																														  .append(projectPermission.getOperandUID()).toString();
	
				// Set.add returns false for a key already seen, which skips the duplicate.
				if(permissionsThatHaveBeenConsidered.add(ownerAndOperandKey)) {
					// Copies the permission, so owner and operand carry over and only the two
					// operation fields change.
					final EOPermission newMECategoryPermission = new EOPermission(projectPermission);
					newMECategoryPermission.setOperation(OPERATION_ID_MODIFYCATEGORY);
					newMECategoryPermission.setOperation2(DATA_TYPE_ID_MODELELEMENT);
					permissionsToBeAdded.add(newMECategoryPermission);
				}
			}
			
		}
		// New permissions are collected first and appended after the loop, which keeps the list
		// unchanged while it is being iterated.
		projectPermissions.addAll(permissionsToBeAdded);
	}
}
