package com.velrevia.cockpit.frame.client.project.migration.migrators.version3.planmigrators;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.planmigrators.PlanMigratorsHelper_V0;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.List;

/**
 * This migrator is responsible for migrating all the plans
 * within historic project files.
 * All versions of a plan are looked for. The one with the highest version number 
 * is kept as the original plan file.
 */
public class PlanDataMigratorProjectFile implements ICockpitMigrator {

	private static final ILogger logger = Logger.getLogger(PlanDataMigratorProjectFile.class);
	
	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version3.plandatamigratorprojectfile"; //$NON-NLS-1$

	public String getKey() {
		return KEY;
	}
	
	/**
	 * This method returns the source version number, independent of the current version number.
	 * Returns, therefore, the version number this class is defined for.
	 */
	public int getSourceVersion() {
		return 3;
	}
	
	/**
	 * the migrators that have to be called before this migrator
	 */
	public List<String> getRequiredPreceedingMigrators() {
		// This migrator must run only after the one with key "LocalLinkMigrator".
		return Collections.singletonList("LocalLinkMigrator"); //$NON-NLS-1$
	}
	
	/**
	 * Does not require any eo-factory for the client
	 */
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}
	
	/**
	 * The ACT-Migration is done the same way as the ACP-Migration. 
	 */
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTOrACP(projectFile);
	}
	
	/**
	 * Migrates the plans of the given project file.
	 */
	public void migrateACP(final IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTOrACP(projectFile);
	}

	/**
	 * This method does nothing
	 */
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) {
	}

	/**
	 * This method does nothing
	 */
	public void migrateServerDump(IHistoricServerDumpView globalDump) {
		// nothing to do here
	}

	private void migrateACTOrACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		try {
			HistoricProjectFileView_3_ historicView = (HistoricProjectFileView_3_) projectFile;

			File planFileDirectory;
			try {
				// files/file is created even when the project has no plans.
				File filesRoot = new File(historicView.getRootDirectoryOfUnzippedProjectFile(),"files"); //$NON-NLS-1$
				FileHelper.ensureDirectoryExistance(filesRoot);
				planFileDirectory = new File(filesRoot,"file"); //$NON-NLS-1$
				FileHelper.ensureDirectoryExistance(planFileDirectory);
			} catch (JvmExternalResourceInteractionException e) {
				logger.error("Cannot ensure existence of plan files directory.", e); //$NON-NLS-1$
				throw new MigrationFailedException(e);
			}

			EOList<? extends EncodableObjectBase> baseList = historicView.getDataList("plans");  //$NON-NLS-1$

			if (baseList != null) {
				for (EncodableObjectBase element : baseList) {
					if (element instanceof EOPlan_V0) {
						EOPlan_V0 plan = (EOPlan_V0) element;
						final String planFileID = plan.getUID();

						// Scans the root of the unzipped project file. Every name starting with
						// the plan UID matches, including other files that share that prefix.
						// listFiles returns null if the root cannot be listed.
						File[] planFiles = historicView.getRootDirectoryOfUnzippedProjectFile().listFiles(new FilenameFilter() {
							public boolean accept(File dir, String name) {
								return name.startsWith(planFileID);
							}
						});

						int highestVersionNumber = 0;
						File planFileWithHighestVersionNumber = null;
						if (planFiles != null) {
							for (File planFile : planFiles) {
								String fileExtension = de.welreren.lib.util.FileHelper.getFileType(planFile);
								int currentVersionNumber;
								try {
									// A file type that is not a decimal integer counts as version
									// 0, so such a file can still be chosen.
									currentVersionNumber = Integer.parseInt(fileExtension);
								} catch (NumberFormatException e) {
									currentVersionNumber = 0;
								}

								// With >=, a file of version 0 is chosen when nothing higher
								// exists. Among equal versions the last one listed wins, and
								// listFiles gives no ordering guarantee.
								if (currentVersionNumber >= highestVersionNumber) {
									highestVersionNumber = currentVersionNumber;
									planFileWithHighestVersionNumber = planFile;
								}
							}
						}

						// A plan with no matching file is left unchanged.
						if (planFileWithHighestVersionNumber != null) {
							String originalFileName = PlanMigratorsHelper_V0.createOriginalPlanFileName(plan);
							// The plan is updated before the file is moved. A failed move is only
							// logged, so the plan keeps its new version and the loop continues.
							PlanMigratorsHelper_V0.migrateEOPlan(plan, highestVersionNumber, originalFileName);
							try {
								// Example: with matching files whose types parse as 1 and 3, the
								// second moves to files/file/<planUID> and 3 becomes the plan's
								// version. Lower versions stay in the root.
								File targetPlanFilePosition = new File(planFileDirectory,planFileID);
								FileHelper.ensureDirectoryExistance(targetPlanFilePosition.getParentFile());
								FileHelper.moveFile(planFileWithHighestVersionNumber,targetPlanFilePosition);
							} catch (JvmExternalResourceInteractionException e) {
								logger.error("cannot move plan file",e); //$NON-NLS-1$
							}
						}
					}
				}
			}

		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			logger.error("Can not migrate project file.", pfaE); //$NON-NLS-1$
			throw new MigrationFailedException(pfaE);
		}
	}
}
