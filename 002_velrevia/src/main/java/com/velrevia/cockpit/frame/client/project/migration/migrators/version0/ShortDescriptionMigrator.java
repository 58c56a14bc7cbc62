/*
 * Removes short description content from version 3 project files and project dumps: module data
 * lists with the short description role and every link whose type ID is the short description link
 * type. Templates and project files share one routine, while project dumps are handled per
 * project, where the "SDM" data directory is deleted and the link data is filtered. Each path
 * records whether anything was actually removed and, only then, logs a single warning that the
 * data is gone. Server dumps are left unchanged.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Purpose of this class is to remove the short description data and the
 * short description links.
 *
 */
public class ShortDescriptionMigrator implements ICockpitMigrator {
	
	private final static ILogger logger = Logger
			.getLogger(ShortDescriptionMigrator.class);
	
	/**
	 * Key that identifies this migrator; getKey returns it, and other migrators name such keys as
	 * their prerequisites.
	 */
	public static final String KEY = "com.velrevia.cockpit.shortdescriptionmodule.client.ShortDescriptionMigrator";
	
	/**
	 * this id is still valid for version 3
	 */
	private static final String OLD_LINKTYPEID_SHORTDESCRIPTION_UE = "LinkShortDescUniqueElement";
	
	@Override
	public String getKey() {
		return KEY;
	}
	
	@Override
	public int getSourceVersion() {
		return 3;
	}
	
	@Override
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}
	
	@Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}
	
	@Override
	public void migrateACT(final IHistoricProjectFileView projectFile)
			throws MigrationFailedException {
		// Templates and project files have the same layout here, so both use one routine.
		migrateACTOrACP(projectFile);
	}
	
	@Override
	public void migrateACP(final IHistoricProjectFileView projectFile)
			throws MigrationFailedException {
		migrateACTOrACP(projectFile);
	}
	
	@Override
	public void migrateProjectDump(final IHistoricProjectDumpView projectDump)
			throws MigrationFailedException {
		try {
			// The view must be a version 3 dump view, otherwise the cast throws
			// ClassCastException.
			final HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_) projectDump;
			// Collected across all projects, so at most one warning is logged per dump no matter
			// how many projects contained data.
			boolean wasSDMDataPresent = false;
			final List<EOProject_V0> projects = historicView.getAllProjects();
			if (projects != null) {
				for (final EOProject_V0 currentProject : projects) {
					// Deleting the data directory reports whether it existed, and that alone
					// counts as short description data being present.
					final boolean wasDirectoryPresent = historicView
							.deleteDataDirectory(currentProject, "SDM");
					if (wasDirectoryPresent) {
						wasSDMDataPresent = true;
					}
					// The stored link data comes either as a container wrapping the list or as a
					// bare list, and both are unwrapped to the same list.
					final EncodableObjectBase linkData = historicView
							.readLinks_3(currentProject);
					EOList<EOLink_V0> nonLocalLinksList = null;
					if (linkData instanceof EOLinkDataContainer_V0) {
						// this should be the case
						nonLocalLinksList = ((EOLinkDataContainer_V0) linkData)
								.getLinks();
					} else if (linkData instanceof EOList<?>) {
						// strange format, but possible
						nonLocalLinksList = (EOList<EOLink_V0>) linkData;
					} else {
						// Any other shape, including null (instanceof is false for null), aborts
						// the migration of the whole dump.
						throw new MigrationFailedException(
								"Unexpected format of the link data in the project dump.");
					}
					
					// Matches are collected first and removed after the loop, so the list is not
					// modified while it is being iterated.
					final List<EOLink_V0> linksToBeDeleted = new ArrayList<EOLink_V0>(
							nonLocalLinksList.size());
					for (final EOLink_V0 link : nonLocalLinksList) {
						// Calling equals on the constant keeps a link with a null type ID from
						// throwing and simply leaves it in place.
						if (OLD_LINKTYPEID_SHORTDESCRIPTION_UE.equals(link
								.getLinkTypeID())) {
							linksToBeDeleted.add(link);
							wasSDMDataPresent = true;
						}
					}
					nonLocalLinksList.removeAll(linksToBeDeleted);
				}
			}
			if (wasSDMDataPresent) {
				logger
						.warn("The restored dump contained short description data. "
								+ "This data has been removed. "
								+ "If you still require this data, please convert "
								+ "the short descriptions in the old project and "
								+ "dump & restore the project again, afterwards.");
			}
		} catch (final EXDecoderException e) {
			// Decoding failures while reading links are rethrown as a migration failure.
			throw new MigrationFailedException(e);
		}
	}
	
	@Override
	public void migrateServerDump(final IHistoricServerDumpView serverDump) {
		// nothing to migrate
	}
	
	private void migrateACTOrACP(final IHistoricProjectFileView projectFile)
			throws MigrationFailedException {
		try {
			final HistoricProjectFileView_0_ projectFileView_0_ = (HistoricProjectFileView_0_) projectFile;
			boolean wasSDMDataPresent = false;
			
			// The "module data" entry is a list of lists, each tagged with a role naming the
			// module it belongs to.
			final EOList<EOList<? extends EncodableObjectBase>> moduleDataListList = (EOList<EOList<? extends EncodableObjectBase>>) projectFileView_0_
					.getDataList("module data");
			if (moduleDataListList != null) {
				// An explicit iterator is used so matching lists can be removed in place through
				// iterator.remove.
				for (final Iterator<EOList<? extends EncodableObjectBase>> moduleDataListIterator = moduleDataListList
						.iterator(); moduleDataListIterator.hasNext();) {
					final EOList<? extends EncodableObjectBase> moduleDataList = moduleDataListIterator
							.next();
					final String moduleDataListRole = moduleDataList.getRole();
					if (moduleDataListRole.equals("SDM_SHORTDESCRIPTIONS")) {
						// The list is removed even when empty, but only a non-empty list counts as
						// data found, so an empty one disappears without a warning.
						moduleDataListIterator.remove();
						if (!moduleDataList.isEmpty()) {
							logger
									.debug("Short descriptions found in project file and ignored while import: \n"
											+ getStringRepresentationOfEOForLogging(moduleDataList));
							wasSDMDataPresent = true;
						}
					}
				}
			}
			
			final EOList<EOLink_V0> linkData = (EOList<EOLink_V0>) projectFileView_0_
					.getDataList("links");
			if (linkData != null) {
				final List<EOLink_V0> linksToBeDeleted = new ArrayList<EOLink_V0>(
						linkData.size());
				// Unlike the dump path, each removed link is also logged at debug level with its
				// XML form.
				for (final EOLink_V0 link : linkData) {
					if (OLD_LINKTYPEID_SHORTDESCRIPTION_UE
							.equals(link.getLinkTypeID())) {
						linksToBeDeleted.add(link);
						logger
								.debug("Short description link found in project file and ignored while import: \n"
										+ getStringRepresentationOfEOForLogging(link));
						wasSDMDataPresent = true;
					}
				}
				linkData.removeAll(linksToBeDeleted);
			}
			
			if (wasSDMDataPresent) {
				logger
						.warn("The imported project file contained short description data. "
								+ "This data has been removed. "
								+ "If you still require this data, please convert "
								+ "the short descriptions in the old project and "
								+ "create & import a new project file afterwards.");
			}
		} catch (final ProjectFileAccess.ProjectFileAccessException pfaE) {
			// Access errors are logged here and then rethrown, wrapped as a migration failure.
			logger.error("Can not migrate project file.", pfaE);
			throw new MigrationFailedException(pfaE);
		}
	}
	
	/**
	 * Produces the XML text for debug logs; if encoding fails it falls back to a placeholder
	 * naming the object's class, so logging never aborts the migration.
	 */
	private String getStringRepresentationOfEOForLogging(
			final EncodableObjectBase eo) {
		String logMessage = null;
		try {
			logMessage = eo.toXMLString(true);
		} catch (final EXEncoderException e) {
			logMessage = "<unable to create text representation of "
					+ eo.getClass() + ">";
		}
		return logMessage;
	}
}
