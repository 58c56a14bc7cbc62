package com.velrevia.cockpit.frame.client.project.migration.migrators.version3.planmigrators;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.planmigrators.PlanMigratorsHelper_V0;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * This migrator is responsible for migrating the plans and their versioned
 * plan files within historic project dumps.
 */
public class PlanDataMigratorProjectDump implements ICockpitMigrator {
	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version3.plandatamigratorprojectdump"; //$NON-NLS-1$

	/**
	 * Used for both plans.xml and history.xml, so objects from either factory can be decoded.
	 */
	private static final MultiplexEncodableObjectFactory EO_FACTORY = new MultiplexEncodableObjectFactory(
			new IEncodableObjectFactory[] { V0_EOFactory.getDefault(), PSCPlainMessageDataFactory.getDefault() });

	public String getKey() {
		return KEY;
	}

	/**
	 * Does not require any eo-factory for the client
	 */
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}

	/**
	 * the migrators that have to be called before this migrator
	 */
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}

	/**
	 * This method returns the source version number, independent of the current
	 * version number. Returns, therefore, the version number this class is
	 * defined for.
	 */
	public int getSourceVersion() {
		return 3;
	}

	/**
	 * Does nothing.
	 */
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
	}

	/**
	 * Does nothing.
	 */
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
	}

	/**
	 * Moves the versioned plan files of each dumped project into the file
	 * directory structure and migrates the plans.
	 */
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		try {
			HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_) projectDump;

			List<EOProject_V0> projects = historicView.getAllProjects();
			if (projects != null) {
				for(EOProject_V0 currentProject: projects) {
					File projectDirectory = historicView.getProjectDirectory(currentProject);
					File plansDirectory = new File(projectDirectory, "plans"); //$NON-NLS-1$

					// Projects without a plans directory are skipped entirely, and their plans.xml
					// is never read.
					if (plansDirectory.exists()) {
						// load plans to be migrated from dumped directory structure
						EncodableObjectBase encodableObject = historicView.readDataFile(currentProject, "plans.xml", null, EO_FACTORY); //$NON-NLS-1$

						// Once a plans directory exists, a missing plans.xml or one not holding an
						// EOList fails the whole migration.
						if (encodableObject != null && encodableObject instanceof EOList) {
							@SuppressWarnings("unchecked")
							EOList<?> eoPlans = (EOList<Object>) encodableObject;

							// migrate each plan and write the plans again to dumped directory structure
							for (Object item : eoPlans) {
								// Every element must be an EOPlan_V0 with a directory named after
								// its UID. If a later plan fails, earlier plans have already been
								// moved and their old directories deleted, and plans.xml is not
								// rewritten.
								if (item instanceof EOPlan_V0) {
									// migrate EOPlan
									EOPlan_V0 eoPlan = (EOPlan_V0) item;
									File planDirectory = new File(plansDirectory, eoPlan.getUID());

									if (planDirectory.exists()) {
										migratePlanData(planDirectory, eoPlan, historicView, projectDirectory);
									} else {
										throw new MigrationFailedException(
												"The plan directory of the plan '" + eoPlan.getUID() + "'could not be found."); //$NON-NLS-1$ //$NON-NLS-2$
									}
								} else {
									throw new MigrationFailedException(
											"The EOList of plans contains an element that is not of type EOPlan_V0: " //$NON-NLS-1$
													+ item.getClass().getName());
								}
							}

							// write list of plans
							historicView.writeDataFile(currentProject, "plans.xml", null, eoPlans); //$NON-NLS-1$
						} else {
							throw new MigrationFailedException("Plans file does not exits or contains an element not of type EOList"); //$NON-NLS-1$
						}
					}
				}
			}
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}

	/**
	 * This method does nothing
	 */
	public void migrateServerDump(IHistoricServerDumpView globalDump) throws MigrationFailedException {
		// nothing to do here
	}

	private void migratePlanData(File planDirectory, EOPlan_V0 eoPlan, HistoricProjectDumpView_3_ historicView, File projectDirectory)
			throws MigrationFailedException {

		try {
			// sort plan history items by version number (NOT by storage revision!)
			EncodableObjectBase encodableObject = historicView.readDataFile(planDirectory, "history.xml", EO_FACTORY); //$NON-NLS-1$

			if (encodableObject != null && encodableObject instanceof EOList) {
				@SuppressWarnings("unchecked")
				EOList<EOFileHistoryItem_V0> fileHistoryItems = (EOList<EOFileHistoryItem_V0>) encodableObject;
				// Sorts in place. sortedHistoryItems below is the same list object, not a copy.
				EOFileHistoryItem_V0.sortFileHistoryItemListByVersionNumberOnly(fileHistoryItems);
				EOList<EOFileHistoryItem_V0> sortedHistoryItems = fileHistoryItems;

				// prepare FILE directory and create needed branch for plans history of this project
				File filesDirectory = new File(projectDirectory, "files"); //$NON-NLS-1$
				FileHelper.ensureDirectoryExistance(filesDirectory);
				File fileFilesDirectory = new File(filesDirectory, "file"); //$NON-NLS-1$
				FileHelper.ensureDirectoryExistance(fileFilesDirectory);

				// Target is projectDirectory/files/file/versions_<planUID>, one directory per
				// plan.
				File newPlanFileDirectory = new File(fileFilesDirectory, "versions_" + eoPlan.getUID()); //$NON-NLS-1$
				FileHelper.ensureDirectoryExistance(newPlanFileDirectory);

				// move plan files for all versions to new directory structure
				for (EOFileHistoryItem_V0 fileHistoryItem : sortedHistoryItems) {
					// Files move in ascending version order. Any failure stops the loop and leaves
					// the remaining files in the old plan directory.
					moveAndRenameVersionedPlanFile(planDirectory, fileHistoryItem, newPlanFileDirectory);

					// set the new file type to the default value
					fileHistoryItem.setFileTypeID("file"); //$NON-NLS-1$
				}

				// write history items to new (sorted) location
				historicView.writeDataFile(newPlanFileDirectory, "versions1", sortedHistoryItems); //$NON-NLS-1$

				// delete old plan dump directory
				FileHelper.deleteExistingFileOrDirectory(planDirectory);

				// migrate EOPlan (i.e. set version number)
				migrateEOPlan(eoPlan, sortedHistoryItems);
			} else {
				throw new MigrationFailedException("Plan versions file (planUID: " + eoPlan.getUID() + ") does not exits or contains an element not of type EOList."); //$NON-NLS-1$ //$NON-NLS-2$					
			}
		} catch (JvmExternalResourceInteractionException e) {
			throw new MigrationFailedException(e);
		} catch (EXDecoderException e) {
			throw new MigrationFailedException(e);
		}
	}

	private void moveAndRenameVersionedPlanFile(File oldPlanFileDirectory, EOFileHistoryItem_V0 historyItem, File newPlanFileDirectory)
			throws JvmExternalResourceInteractionException {
		// The same decimal string names both files, so source and target always agree on the
		// version.
		String versionNumber = Integer.toString(historyItem.getVersionNumber());

		// Example: file UID "f1", version 3 moves "f1_v_3" to versions_<planUID>/3.
		File oldPlanFile = new File(oldPlanFileDirectory, historyItem.getFileUID() + "_v_" //$NON-NLS-1$
				+ versionNumber);
		File newPlanFile = new File(newPlanFileDirectory, versionNumber);

		FileHelper.moveFile(oldPlanFile, newPlanFile);
	}

	private void migrateEOPlan(EOPlan_V0 eoPlan, EOList<EOFileHistoryItem_V0> sortedHistoryItems) {
		// The last element after sorting holds the highest version number. An empty history list
		// throws IndexOutOfBoundsException here.
		EOFileHistoryItem_V0 historyItemWithHighestVersion = sortedHistoryItems.get(sortedHistoryItems.size() - 1);
		int highestVersionNumber = historyItemWithHighestVersion.getVersionNumber();

		String originalFileName = historyItemWithHighestVersion.getOriginalFileName();
		// A null or empty original name is replaced by a name derived from the plan.
		if (originalFileName == null || originalFileName.equals("")) { //$NON-NLS-1$
			originalFileName = PlanMigratorsHelper_V0.createOriginalPlanFileName(eoPlan);
		}

		PlanMigratorsHelper_V0.migrateEOPlan(eoPlan, highestVersionNumber, originalFileName);
	}
}
