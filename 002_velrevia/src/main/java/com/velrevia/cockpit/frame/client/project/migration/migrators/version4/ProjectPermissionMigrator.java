/*
 * Prunes the server dump's permission list when migrating data from source version 4, so that only
 * entries whose sub-set type is "SERVER" remain. Project dumps and ACP/ACT project files pass
 * through unchanged. The migrator declares no preceding migrators and no object factory of its
 * own. The server dump must be a HistoricServerDumpView_4_, otherwise the cast throws
 * ClassCastException.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version4;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4.HistoricServerDumpView_4_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.shared.message.EOPermission;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProjectPermissionMigrator implements ICockpitMigrator {

	public static final String KEY = "ProjectPermissionMigrator";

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
	}


	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		
		
		// The cast is needed because only the version-4 view offers getPermissionList here.
		HistoricServerDumpView_4_ historicView = (HistoricServerDumpView_4_)serverDump;
		
		
		EOList<EOPermission> serverPermissions = historicView.getPermissionList();
		Iterator<EOPermission> permissionIterator = serverPermissions.iterator();
		while(permissionIterator.hasNext()) {
			EOPermission serverPermission = permissionIterator.next();
			// The match is exact and case-sensitive. Example: for types SERVER, PROJECT, SERVER
			// the PROJECT entry is dropped and two entries remain. Removal goes through the
			// iterator, so the loop can delete entries while it walks the list returned by
			// getPermissionList.
			if(!serverPermission.getSubSetType().equals("SERVER")) {
				permissionIterator.remove();
			}
		}
	}


	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
	}

	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
	}
}
