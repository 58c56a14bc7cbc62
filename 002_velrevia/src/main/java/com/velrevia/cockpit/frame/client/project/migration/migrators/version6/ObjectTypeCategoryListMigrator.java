/*
 * Makes sure version-6 data has an object type category list. In project files, ACP and ACT both
 * add an empty "object-type-category" list to the main data when it is missing. In project dumps,
 * an empty list is written to objectTypeCategories.xml in each project directory that lacks this
 * file. Lists and files that already exist are left untouched, and server dumps are not changed.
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
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ObjectTypeCategoryListMigrator implements ICockpitMigrator {

	/**
	 * Returned by getKey to identify this migrator.
	 */
	public static final String KEY = "ObjectTypeCategoryListMigrator";
	
	public ObjectTypeCategoryListMigrator() {
	}

	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}

	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}

	/**
	 * Casts to the version-6 file view, so callers must pass that view type.
	 */
	public void migrateProjectFile(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		HistoricProjectFileView_6_ historicView = ((HistoricProjectFileView_6_)projectFile);
		try {
			// A null result means the file has no such list at all, and only that case is
			// migrated.
			final EOList<? extends EncodableObjectBase> objectTypeCategoryList = historicView.getDataList("object-type-category");
			if (objectTypeCategoryList == null) {
			   // There was no object type category list, so an empty one is added.
			   historicView.getMainData().add(new EOList<EOObjectTypeCategory>("object-type-category"));	
			}
		}
		catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			// File access failures abort the migration as MigrationFailedException.
			throw new MigrationFailedException(pfaE);
		}
	}

	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		HistoricProjectDumpView_6_ historicView = ((HistoricProjectDumpView_6_)projectDump);
		try {
			Collection<EOProject_V5> projects = historicView.getAllProjects();
			for(EOProject_V5 project : projects) {
				// Each project's category file sits in that project's own directory under a fixed
				// name.
				File objectTypeCategoriesFile = new File(historicView.getProjectDirectory(project), "objectTypeCategories.xml");
				// Checking for the file first means an existing categories file is never
				// overwritten.
				if(objectTypeCategoriesFile.exists()==false) {
					// a project without categories file is seen as a project with empty but existing categories file
					EOList<EOObjectTypeCategory> objectTypeCategories = new EOList<EOObjectTypeCategory>();
					// Writing can throw IOException, which aborts the whole dump migration through
					// the catch below.
					objectTypeCategories.writeToFile(objectTypeCategoriesFile);
				}
			}
		}
		catch (IOException ioE) {
			throw new MigrationFailedException(ioE);
		}
	}

	/**
	 * Server dumps hold no category data to add.
	 */
	public void migrateServerDump(IHistoricServerDumpView serverDump)	throws MigrationFailedException {
	}

	public int getSourceVersion() {
		// Applies to data of version 6.
		return 6;
	}

	public String getKey() {
		return KEY;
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
}
