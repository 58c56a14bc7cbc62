package com.velrevia.cockpit.frame.client.project.migration.migrators.version0.planmigrators;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.MissingDumpFilesMigrator;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.io.File;
import java.io.FileFilter;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;

/**
 * Turns plain files lying directly in a project's plans directory into plan directories, each
 * holding a version 1 file and a one-item history.xml.
 */
public class MissingPlanHistoryMigrator implements ICockpitMigrator {
	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version3.missingplanhistorymigrator";
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator#getKey()
	 */
	@Override
	public String getKey() {
		return KEY;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator#getRequiredEOFactoryForProjectFileMainData()
	 */
	@Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator#getRequiredPreceedingMigrators()
	 */
	@Override
	public List<String> getRequiredPreceedingMigrators() {
		// Runs on the dump's project directories once the dump layout migrators have completed
		// them, as the other version 0 project dump migrators do.
		return Collections
				.singletonList(MissingDumpFilesMigrator.KEY);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator#getSourceVersion()
	 */
	@Override
	public int getSourceVersion() {
		return 0;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator#
	 *      migrateACP(com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView)
	 */
	@Override
	public void migrateACP(final IHistoricProjectFileView projectFile)
			throws MigrationFailedException {
		// do nothing
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator#
	 *      migrateACT(com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView)
	 */
	@Override
	public void migrateACT(final IHistoricProjectFileView projectFile)
			throws MigrationFailedException {
		// do nothing
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator#
	 *      migrateProjectDump(com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView)
	 */
	@Override
	public void migrateProjectDump(final IHistoricProjectDumpView projectDump)
			throws MigrationFailedException {
		try {
			final HistoricProjectDumpView_0_ historicView = (HistoricProjectDumpView_0_) projectDump;
			final List<EOProject_V0> projects = historicView.getAllProjects();
			if (projects != null) {
				for (final EOProject_V0 currentProject : projects) {
					final File projectDirectory = historicView
							.getProjectDirectory(currentProject);
					final File plansDirectory = new File(projectDirectory,
							"plans");
					if (plansDirectory.exists()) {
						// Only regular files are taken, so existing plan subdirectories are left
						// unchanged.
						final File[] singlePlanFiles = plansDirectory
								.listFiles(new FileFilter() {
									@Override
									public boolean accept(final File pathname) {
										return pathname.isFile();
									}
								});
						for (final File singlePlanFile : singlePlanFiles) {
							// The plan file's name serves as its file UID and therefore as its new
							// directory name.
							final EOFileHistoryItem_V0 historyItem = createHistoryItem(
									singlePlanFile.getName(), currentProject
											.getProjectUID());
							moveAndRenamePlanFile(plansDirectory,
									singlePlanFile, historyItem, historicView);
						}
					}
				}
			}
		} catch (final JvmExternalResourceInteractionException e) {
			throw new MigrationFailedException(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator#
	 *      migrateServerDump(com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView)
	 */
	@Override
	public void migrateServerDump(final IHistoricServerDumpView serverDump)
			throws MigrationFailedException {
		// do nothing
	}
	
	/**
	 * Creates a plan history item for a single plan file.
	 * 
	 * @param fileUID
	 *            the UID of the plan file.
	 * @param projectUID
	 *            the UID of the project.
	 * 
	 * @return the plan history item.
	 */
	private EOFileHistoryItem_V0 createHistoryItem(final String fileUID,
			final String projectUID) {
		final EOFileHistoryItem_V0 historyItem = new EOFileHistoryItem_V0();
		historyItem.setProjectUID(projectUID);
		// No history exists for these plans, so default values are used.
		historyItem.setAuthor("unknown");
		// No real history exists, so the creation date is the moment of migration.
		historyItem.setCreationDate(new Timestamp(System.currentTimeMillis()));
		historyItem
				.setFileTypeID("planFile");
		historyItem.setFileUID(fileUID);
		historyItem
				.setModificationComment("Restored from dump.");
		// Version 1 makes the file "<fileUID>_v_1", which already starts at 1 for
		// InternalPlanVersionIDMigrator.
		historyItem.setVersionNumber(1);
		return historyItem;
	}
	
	/**
	 * Moves and renames a plan file and creates the corresponding history file
	 * in the plan directory.
	 * 
	 * @param plansDirectory
	 *            to plan directory in the project file store.
	 * @param singlePlanFile
	 *            the orignial plan file.
	 * @param historyItem
	 *            the plan history item.
	 * @param historicView
	 *            the historic dump view.
	 * 
	 * @throws JvmExternalResourceInteractionException
	 */
	private void moveAndRenamePlanFile(final File plansDirectory,
			final File singlePlanFile, final EOFileHistoryItem_V0 historyItem,
			final HistoricProjectDumpView_0_ historicView)
			throws JvmExternalResourceInteractionException {
		
		// The temporary rename is needed because the plan directory takes the file's own name. For
		// example, plans/abc becomes plans/abc_temp, plans/abc/ is created, and the file moves to
		// plans/abc/abc_v_1.
		final File temporarilyRenamedSinglePlanFile = new File(plansDirectory,
				singlePlanFile.getName() + "_temp");
		FileHelper.moveFile(singlePlanFile, temporarilyRenamedSinglePlanFile);
		
		final File planDirectory = new File(plansDirectory, historyItem
				.getFileUID());
		FileHelper.ensureDirectoryExistance(planDirectory);
		
		final File targetPlanFile = new File(planDirectory, historyItem
				.getFileUID()
				+ "_v_"
				+ historyItem.getVersionNumber());
		FileHelper.moveFile(temporarilyRenamedSinglePlanFile, targetPlanFile);
		
		// The new history holds exactly this one item.
		final EOList<EOFileHistoryItem_V0> historyItems = new EOList<EOFileHistoryItem_V0>();
		historyItems.add(historyItem);
		historicView
				.writeDataFile(
						planDirectory,
						"history.xml",
						historyItems);
	}
}
