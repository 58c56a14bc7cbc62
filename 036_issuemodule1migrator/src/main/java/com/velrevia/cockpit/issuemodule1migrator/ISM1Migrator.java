/*
 * Connects the issue-module migration to the migration framework. It identifies itself by key,
 * handles source version 0, must run after one named preceding migrator, and supplies the factory
 * used to decode project-file main data. Both kinds of project file go to the project-file helper.
 * A project dump is migrated one project at a time by the dump helper, and server dumps are left
 * as they are.
 */
package com.velrevia.cockpit.issuemodule1migrator;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;
import com.velrevia.cockpit.issuemodule1migrator.core.messages.MessageDataFactory;
import com.velrevia.cockpit.issuemodule1migrator.dumps.ISM1Migrator_ForDumps;
import com.velrevia.cockpit.issuemodule1migrator.projectfiles.ISM1Migrator_ForProjectFiles;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.util.Collections;
import java.util.List;

public class ISM1Migrator implements ICockpitMigrator {
	
	public String getKey() {
		return "com.velrevia.cockpit.issuemodule1migrator";
	}
	public int getSourceVersion() {
		return 0;
	}
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.singletonList("com.velrevia.cockpit.frame.client.project.migration.migrators.version0.missingdumpfilesmigrator");
	}
	/**
	 * Wraps the issue message factory and the default version-0 module factory in one multiplexing
	 * factory, so that decoding can draw on both.
	 */
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
				new MessageDataFactory(),
				V0_EOFactory_ForModules.getDefault()
		});
	}
	public void migrateACT(IHistoricProjectFileView projectFile) {		
		// The cast relies on the framework passing a version-0 view, which matches
		// getSourceVersion; any other view type fails here with a ClassCastException.
		HistoricProjectFileView_0_ projectFileView_0_ = (HistoricProjectFileView_0_) projectFile;
		ISM1Migrator_ForProjectFiles.migrateACTOrACP(projectFileView_0_);
	}
	public void migrateACP(IHistoricProjectFileView projectFile) {
		HistoricProjectFileView_0_ projectFileView_0_ = (HistoricProjectFileView_0_) projectFile;
		ISM1Migrator_ForProjectFiles.migrateACTOrACP(projectFileView_0_);
	}
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		// Every project is migrated against the same dump view, and an exception from one project
		// ends the loop before any later project is handled.
		for (EOProject_V0 project : ((HistoricProjectDumpView_0_) projectDump).getAllProjects()) {
			ISM1Migrator_ForDumps.migrateProject(project, ((HistoricProjectDumpView_0_) projectDump));
		}
	}
	public void migrateServerDump(IHistoricServerDumpView serverDump) {
		// nothing to do here
	}
}
