/*
 * Fills in missing creation dates, stored as 0, on file meta-information entries for data at
 * source version 5. In project dumps each undated file takes the commit date of the commit record
 * picked by its commit count, and the list is then written back to the project's
 * metainformation.xml. ACP/ACT project files carry no commit list on this path. There every
 * undated file gets the project's lastEditDate attribute, or the current time when that attribute
 * yields 0 or can't be parsed. Both paths end in migrateFileMetaInformationItems, where a null or
 * non-null commit list selects the strategy.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version5;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOAttribute_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOCommitCountAndCommitInformation_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOFileMetaInformation_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOProject_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.V5_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5.HistoricProjectDumpView_5_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version5.HistoricProjectFileView_5_;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileCreationDateMigrator implements ICockpitMigrator {

	private static final ILogger LOGGER = Logger.getLogger(FileCreationDateMigrator.class);

	public static final String KEY = "FileCreationDateMigrator";
	
	public String getKey() {
		return KEY;
	}
	
	public int getSourceVersion() {
		return 5;
	}

	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}

	/**
	 * The framework receives this combined factory through
	 * getRequiredEOFactoryForProjectFileMainData to decode project-file main data. It joins the V5
	 * migration types and the PSC plain message types.
	 */
	private static final IEncodableObjectFactory eoFactory = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
		V5_EOFactory.getDefault(),
		PSCPlainMessageDataFactory.getDefault(),
	});
	
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return eoFactory;
	}

	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
		
	}

	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {

		try {
			HistoricProjectDumpView_5_ historicView = (HistoricProjectDumpView_5_)projectDump;
			List<EOProject_V5> projects = historicView.getAllProjects();
			if(projects != null) {
				for (EOProject_V5 currentProject : projects) {
					
					EOList<EOCommitCountAndCommitInformation_V5> commitInformationItems = historicView.readCommitInformationItems(currentProject);
					
					EOList<EOFileMetaInformation_V5> fileMetaInformationItems = historicView.readFileMetaInformationItems(currentProject);
					// The 0 fallback date matters only if readCommitInformationItems returned
					// null. Otherwise the dates come from the commit list.
					migrateFileMetaInformationItems(fileMetaInformationItems, commitInformationItems, 0);
					
					// The changed items are stored back in the project's metainformation.xml, so
					// the new dates are kept in the dump.
					historicView.writeDataFile(currentProject, "metainformation.xml", "files", fileMetaInformationItems);
				}
			}
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}

	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}

	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateProjectFile(projectFile);
	}
	
	private void migrateProjectFile(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		HistoricProjectFileView_5_ historicView = (HistoricProjectFileView_5_)projectFile;
		try {

			EOProject_V5 project = historicView.getProjectMetaData_5();
			EOList<EOFileMetaInformation_V5> fileMetaInformation = (EOList<EOFileMetaInformation_V5>)historicView.getDataList("fileMetaInformation");
			
			long projectModTime = 0;

			// The first attribute whose human-readable type ID is "lastEditDate" decides the time.
			// The loop stops after it even when its value fails to parse, so later attributes of
			// that type are never tried.
			for (EOAttribute_V5 attribute : project.getAttributes()) {
				if(! attribute.getAttributeTypeUID().getHumanreadableID().equals(ATTRHRID_LAST_EDIT_DATE)) {
					continue;
				}
				try {
					// The value must be an EOString holding a decimal long. Example: "12345" gives
					// 12345, while "abc" is swallowed and leaves the time at 0.
					projectModTime = Long.valueOf(((EOString)attribute.getValueAsEO()).getString());
				} catch (NumberFormatException e) {
					//ignore
				}
				break;
			}

			// Here 0 means "not found", so a stored value of 0 is also replaced by the current
			// clock time.
			if(projectModTime == 0) {
				LOGGER.warn("Project does not have a mod time.");
				projectModTime = System.currentTimeMillis();
			}
			// Passing null as the commit list makes every undated file take projectModTime.
			migrateFileMetaInformationItems(fileMetaInformation, null, projectModTime);
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			throw new MigrationFailedException("Can't access project file.", pfaE);
		}
	}

	private void migrateFileMetaInformationItems(EOList<EOFileMetaInformation_V5> fileMetaInformation, EOList<EOCommitCountAndCommitInformation_V5> commitInformationItems, long creationDate) {

		for (Iterator<EOFileMetaInformation_V5> iterator = fileMetaInformation.iterator(); iterator.hasNext();) {
			EOFileMetaInformation_V5 fileMetaInformationItem = iterator.next();

			// Only entries still at 0 are touched, so dates that are already set are never
			// overwritten, not even on a second run.
			if(fileMetaInformationItem.getCreationDate() == 0) {
				long newCreationDate = -1;

				if(commitInformationItems != null) {
					// Commit counts are read as 1-based positions in the commit list. Example: a
					// file with commit count 3 takes the commit date of element at index 2.
					EOCommitCountAndCommitInformation_V5 commitInformation = commitInformationItems.get(fileMetaInformationItem.getCommitCount()-1);
					newCreationDate = commitInformation.getCommitInformation().getCommitDate().getTime();
				} else {
					newCreationDate = creationDate;
				}

				fileMetaInformationItem.setCreationDate(newCreationDate);
			}
		}
	}
	
	/**
	 * Attribute ID whose value is read as a long and treated in the same unit as
	 * System.currentTimeMillis, which replaces it when it is missing.
	 */
	public static final String ATTRHRID_LAST_EDIT_DATE = "lastEditDate";
}
