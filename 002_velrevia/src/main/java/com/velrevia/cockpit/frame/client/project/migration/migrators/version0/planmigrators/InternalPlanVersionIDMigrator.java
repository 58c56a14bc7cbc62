/*
 * Renumbers plan version histories in version 0 project dumps so that they start at 1 instead of
 * 0. For each project's "plans" subdirectory, it reads history.xml as a list of history items and
 * sorts it by version number. If the lowest version is 0, it renames every version file from
 * <fileUID>_v_<n> to <fileUID>_v_<n+1>, raises each item's number to match, and writes the history
 * back. It depends on MissingPlanHistoryMigrator, which turns loose plan files into such
 * directories first. Project files and server dumps are not touched.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0.planmigrators;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class InternalPlanVersionIDMigrator implements ICockpitMigrator {
	private static final ILogger logger = Logger
			.getLogger(InternalPlanVersionIDMigrator.class);
	public final static String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version3.internalplanversionidmigrator";
	
	@Override
	public String getKey() {
		return KEY;
	}
	
	@Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}
	
	@Override
	public List<String> getRequiredPreceedingMigrators() {
		// MissingPlanHistoryMigrator first moves each loose plan file into its own directory with
		// a history.xml, so every plan directory has a history to read here.
		return Collections
				.singletonList(MissingPlanHistoryMigrator.KEY);
	}
	
	@Override
	public int getSourceVersion() {
		return 0;
	}
	
	@Override
	public void migrateACP(final IHistoricProjectFileView projectFile)
			throws MigrationFailedException {
		// do nothing
	}
	
	@Override
	public void migrateACT(final IHistoricProjectFileView projectFile)
			throws MigrationFailedException {
		// do nothing
	}
	
	@Override
	public void migrateProjectDump(final IHistoricProjectDumpView projectDump)
			throws MigrationFailedException {
		try {
			// The view must be a version 0 dump view, otherwise the cast throws
			// ClassCastException.
			final HistoricProjectDumpView_0_ historicView = (HistoricProjectDumpView_0_) projectDump;
			final List<EOProject_V0> projects = historicView.getAllProjects();
			if (projects != null) {
				for (final EOProject_V0 currentProject : projects) {
					final File projectDirectory = historicView
							.getProjectDirectory(currentProject);
					final File plansDirectory = new File(projectDirectory,
							"plans");
					if (plansDirectory.exists()) {
						// Only subdirectories are processed, each treated as one plan; plain files
						// in "plans" are ignored.
						final File[] planDirectories = plansDirectory
								.listFiles(new FileFilter() {
									@Override
									public boolean accept(final File pathname) {
										return pathname.isDirectory();
									}
								});
						for (final File planDirectory : planDirectories) {
							// The multiplexed factory lets history.xml be decoded both into
							// version 0 history items and into the basic list type that holds
							// them.
							final EncodableObjectBase encodableObject = historicView
									.readDataFile(
											planDirectory,
											"history.xml",
											new MultiplexEncodableObjectFactory(
													new IEncodableObjectFactory[] {
															V0_EOFactory
																	.getDefault(),
															MessageDataFactoryForBasicEOs
																	.getDefault() }));
							// A missing or non-list history aborts the whole dump migration, not
							// just this plan.
							if (encodableObject == null
									|| !(encodableObject instanceof EOList<?>)) {
								final String message = "Plan versions file does not exits or contains an element not of type EOList. Current plan directory '"
										+ planDirectory.getPath() + "'";
								throw new MigrationFailedException(message);
							}
							final EOList<EOFileHistoryItem_V0> fileHistoryItems = (EOList<EOFileHistoryItem_V0>) encodableObject;
							// Sorting happens in place, so sortedHistoryItems is the same list
							// object, already in ascending order.
							EOFileHistoryItem_V0
									.sortFileHistoryItemListByVersionNumberOnly(fileHistoryItems);
							final EOList<EOFileHistoryItem_V0> sortedHistoryItems = fileHistoryItems;
							
							// A damaged history is only logged; an empty one is skipped, any other
							// is processed further.
							if (!isHistoryNonEmptyAndContinuousAndStartsWithVersion0or1(sortedHistoryItems)) {
								logger
										.error("restorePlan()- Version history of plan is damaged. "
												+ "Current plan directory '"
												+ planDirectory.getPath() + "'");
								// An empty history must be skipped because get(0) below would
								// fail; a non-empty damaged one, for example [1, 3], is still
								// renumbered if needed and written back.
								if (sortedHistoryItems.isEmpty()) {
									continue;
								}
							}
							
							// If number of version in history starts with 0,
							// all numbering will have to be adjusted (+1).
							boolean adjustHistoryToStartWithVersion1 = false;
							final EOFileHistoryItem_V0 historyItemWithLowestVersion = sortedHistoryItems
									.get(0);
							// Only a history whose lowest version is 0 is shifted: [0, 1, 2]
							// becomes [1, 2, 3], and a damaged [0, 2] becomes [1, 3].
							if (historyItemWithLowestVersion.getVersionNumber() == 0) {
								adjustHistoryToStartWithVersion1 = true;
							}
							
							// Walking from the highest version down means each target file name
							// has already been vacated; for [0, 1, 2] the moves are _v_2 to _v_3,
							// then _v_1 to _v_2, then _v_0 to _v_1.
							for (final ListIterator<EOFileHistoryItem_V0> listItr = sortedHistoryItems
									.listIterator(sortedHistoryItems.size()); listItr
									.hasPrevious();) {
								final EOFileHistoryItem_V0 historyItem = listItr
										.previous();
								
								if (adjustHistoryToStartWithVersion1) {
									final int incrementedVersionNumber = historyItem
											.getVersionNumber() + 1;
									// The file is renamed before the item's number changes,
									// because the source file name is built from the item's
									// current number.
									incrementVersionFileName(planDirectory,
											historyItem,
											incrementedVersionNumber);
									historyItem
											.setVersionNumber(incrementedVersionNumber);
								}
							}
							// The history is written back even when nothing was renumbered, so the
							// sorted order is always persisted.
							historicView
									.writeDataFile(
											planDirectory,
											"history.xml",
											sortedHistoryItems);
						}
					}
				}
			}
		} catch (final EXDecoderException e) {
			throw new MigrationFailedException(e);
		} catch (final JvmExternalResourceInteractionException e) {
			throw new MigrationFailedException(e);
		}
	}
	
	@Override
	public void migrateServerDump(final IHistoricServerDumpView serverDump)
			throws MigrationFailedException {
		// do nothing
	}
	
	/**
	 * Expects a history sorted by version number. It returns false for null, for empty, or when
	 * the first version is neither 0 nor 1; otherwise each next version must be exactly one higher
	 * than the last one that matched. For [1, 2, 4], 2 follows 1, but 4 is not 3, so the result is
	 * false.
	 */
	private boolean isHistoryNonEmptyAndContinuousAndStartsWithVersion0or1(
			final EOList<EOFileHistoryItem_V0> history) {
		boolean historyOk;
		if (history == null
				|| history.isEmpty()
				|| !(history.get(0).getVersionNumber() == 0 || history
						.get(0).getVersionNumber() == 1)) {
			historyOk = false;
		} else {
			historyOk = true;
			final Iterator<EOFileHistoryItem_V0> i = history.iterator();
			// The first item only sets the starting value; the loop then compares each remaining
			// item against it.
			int lastInternalVersionNumber = i.next().getVersionNumber();
			while (i.hasNext()) {
				if (lastInternalVersionNumber + 1 == i.next()
						.getVersionNumber()) {
					lastInternalVersionNumber++;
				} else {
					historyOk = false;
				}
			}
		}
		return historyOk;
	}
	
	/**
	 * Moves <fileUID>_v_<current number> to <fileUID>_v_<incremented number> within the plan
	 * directory; a failed move propagates and becomes a migration failure in the caller.
	 */
	private void incrementVersionFileName(final File directory,
			final EOFileHistoryItem_V0 historyItem,
			final int incrementedVersionNumber)
			throws JvmExternalResourceInteractionException {
		final File versionFile = new File(directory, historyItem.getFileUID()
				+ "_v_"
				+ historyItem.getVersionNumber());
		final File targetVersionFile = new File(directory, historyItem
				.getFileUID()
				+ "_v_"
				+ incrementedVersionNumber);
		
		FileHelper.moveFile(versionFile, targetVersionFile);
	}
}
