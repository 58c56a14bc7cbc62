/*
 * Renames the permission operand type "frame.project" to "project" for data at source version 4,
 * both in project dumps and in ACP/ACT project files. The dump path walks every project the
 * version-3 dump view lists and passes the permissions read for it to migratePermissions. The file
 * path takes the "permissions" data list of a version-3 file view. Both paths only change existing
 * EOPermission objects and never add or remove entries. Decoder and file-access failures are
 * wrapped in MigrationFailedException, and server dumps are left untouched.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version4;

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

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ReportTemplatePermissionMigrator implements ICockpitMigrator {

	public static final String KEY = "reporttemplate-permission-migrator";

	public String getKey() {
		return KEY;
	}

	public int getSourceVersion() {
		return 4;
	}

	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}

	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}

	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		try {
			HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_)projectDump;
			List<EOProject_V0> projects = historicView.getAllProjects();
			// A null project list counts as nothing to migrate, and the method returns without
			// reading any permissions.
			if(projects != null) {
				for (EOProject_V0 currentProject : projects) {
					EOList<EOPermission> permissions = historicView.readPermissions(currentProject);
					migratePermissions(permissions);
				}
			}
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}


	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		
	}


	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTorACP(projectFile);
	}

	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTorACP(projectFile);
	}

	private void migrateACTorACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		HistoricProjectFileView_3_ projectFileView_3_ = (HistoricProjectFileView_3_)projectFile;
		try {
			// The unchecked cast relies on the "permissions" list holding EOPermission elements. A
			// different element type only fails when migratePermissions reads an element.
			EOList<EOPermission> basePermissionList = (EOList<EOPermission>)projectFileView_3_.getDataList("permissions");
			migratePermissions(basePermissionList);
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			throw new MigrationFailedException(pfaE);
		}
	}
	
		private static void migratePermissions(Collection<EOPermission> permissions) {
			for (EOPermission permission : permissions) {
			
				// The match is exact: "frame.project" becomes "project", while "frame.project.x"
				// or "FRAME.PROJECT" is kept as it is. Repeated runs are harmless because
				// "project" no longer matches.
				if(permission.getOperandType().equals("frame.project") ){
					permission.setOperandType("project");
				}
			}
		}
}
