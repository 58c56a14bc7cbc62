/*
 * Migrates ACP and ACT project files, project dumps and server dumps from the version they were
 * stored with up to the highest source version of any registered migrator. Each public migrate
 * method reads the stored version and hands a callback to applyMigrators, which visits each
 * version from that one upward. For each version the callback opens a historic view from the
 * provider table for that version, runs that version's migrator chain against the view, and closes
 * it again. The chains are built once, on first use, by setupMigrators from the registered
 * extensions, with each migrator's required predecessors placed ahead of it, and are then kept in
 * the shared singleton.
 */
package com.velrevia.cockpit.frame.client.project.migration;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpViewProvider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpViewProvider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricServerDumpView_0_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricServerDumpView_3_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4.HistoricProjectDumpView_4_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4.HistoricServerDumpView_4_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5.HistoricProjectDumpView_5_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5.HistoricServerDumpView_5_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version6.HistoricProjectDumpView_6_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version6.HistoricServerDumpView_6_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileViewProvider;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version4.HistoricProjectFileView_4_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version5.HistoricProjectFileView_5_Provider;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version6.HistoricProjectFileView_6_Provider;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Determines the project file version of any opened ACP/ACT file, server or
 * project dump files, retrieves all registered migrators and builds fully
 * redundant migrator chains that gets applied to ACP/ACT(s) or dump file(s) if
 * their version does not match the current version.
 *
 */
public class MigrationManager {

	// //////////////////////////////////////////////////////////////////////////
	// Logging

	private final static ILogger logger = Logger
			.getLogger(MigrationManager.class);

	// //////////////////////////////////////////////////////////////////////////
	// Definitions

	public final static String IMPORT_MIGRATOR_EXTENSION_POINT_ID = "ImportMigrator"; //$NON-NLS-1$

	/**
	 * The element name and the attribute name that retrieveMigrators passes to ExtensionMgr
	 * together with the extension point id.
	 */
	public final static String IMPORT_MIGRATOR_EXTENSION_ELEMENT = "Migrator"; //$NON-NLS-1$

	public final static String IMPORT_MIGRATOR_EXTENSION_ATTRIBUTE = "Migrator"; //$NON-NLS-1$

	/**
	 * Each provider list is indexed by source version, so it covers versions 0 to 6. A null entry
	 * means no historic view is opened for that version.
	 */
	private final static List<IHistoricProjectFileViewProvider> historicProjectFileViewProviders;
	private final static List<IHistoricServerDumpViewProvider> historicServerDumpViewProviders;
	private final static List<IHistoricProjectDumpViewProvider> historicProjectDumpViewProviders;

	static {
		historicProjectFileViewProviders = Arrays
				.asList(new IHistoricProjectFileViewProvider[] {
						new HistoricProjectFileView_0_Provider(), // 0
						null, // 1
						null, // 2
						new HistoricProjectFileView_3_Provider(), // 3
						new HistoricProjectFileView_4_Provider(), // 4
						new HistoricProjectFileView_5_Provider(), // 5
						new HistoricProjectFileView_6_Provider(), // 6
				});

		historicServerDumpViewProviders = Arrays
				.asList(new IHistoricServerDumpViewProvider[] {
						new HistoricServerDumpView_0_Provider(), // 0
						null, // 1
						null, // 2
						new HistoricServerDumpView_3_Provider(), // 3
						new HistoricServerDumpView_4_Provider(), // 4
						new HistoricServerDumpView_5_Provider(), // 5
						new HistoricServerDumpView_6_Provider(), // 6
				});

		historicProjectDumpViewProviders = Arrays
				.asList(new IHistoricProjectDumpViewProvider[] {
						new HistoricProjectDumpView_0_Provider(), // 0
						null, // 1
						null, // 2
						new HistoricProjectDumpView_3_Provider(), // 3
						new HistoricProjectDumpView_4_Provider(), // 4
						new HistoricProjectDumpView_5_Provider(), // 5
						new HistoricProjectDumpView_6_Provider(), // 6
				});
	}

	// //////////////////////////////////////////////////////////////////////////
	// Attributes

	private static MigrationManager singleton = null;

	/**
	 * Holds the ordered migrators for each source version. It stays null until setupMigrators
	 * runs, so both applyMigrators overloads use it as the flag for lazy setup. After a failed
	 * setup it is an empty map rather than null, so setup is not tried again.
	 */
	private Map<Integer, List<ICockpitMigrator>> map_sourceVersion_migratorChain;
	/**
	 * The upper bound of the version loop in applyMigrators. It is 0 when no migrator is
	 * registered and -1 after a failed setup, and -1 lets no version run.
	 */
	private int highestSourceVersion;

	/**
	 * Gathers the main-data EO factories of all migrators, grouped by their source version. Their
	 * union for the version being migrated is passed to the ACP/ACT callback.
	 */
	private SetMap<Integer, IEncodableObjectFactory> map_sourceVersion_eoFactories;

	/**
	 * Creates the single instance on the first call. Migrator chains are not built here but on the
	 * first migration.
	 */
	public static MigrationManager getDefault() {
		if (singleton == null) {
			singleton = new MigrationManager();
		}
		return singleton;
	}

	private MigrationManager() {
	}

	// //////////////////////////////////////////////////////////////////////////
	// Server Dump handling

	public void migrateServerDump(
			final ServerDumpFileAccess_ForClient serverDump)
			throws DumpFileAccessException, MigrationFailedException {
		// The server dump is migrated first, and then the frame module's project dump inside it.
		// Both start from the version read from the server dump.
		try {
			int version = determineServerDumpVersion(serverDump);

			applyMigrators(version, new MigrationCallbackForServerDump(
					serverDump));

			// The module directory is looked up only after the server dump migrators have run, so
			// they can still change the dump before the project dump is opened.
			File projectDumpDir = serverDump
					.getModuleDirectory("COCKPIT_FRAME"); //$NON-NLS-1$
			if (projectDumpDir == null) {
				throw new DumpFileAccessException(
						"Invalid Server Dump: File does not contain the frame module directory (COCKPIT_FRAME)"); //$NON-NLS-1$
			}
			final ProjectDumpFileAccess_ForClient projectDumpAccess = new ProjectDumpFileAccess_ForClient(
					projectDumpDir);

			// here we dont precisely know the version of the dump, but migrate
			// from the same version as the serverdump
			migrateProjectDump_internal(projectDumpAccess, version);
		} catch (DumpFileAccessException eDFE) {
			// The two declared exception types pass through unchanged. Any other Throwable,
			// including runtime exceptions and Errors, is wrapped in a MigrationFailedException.
			throw eDFE;
		} catch (MigrationFailedException eMFE) {
			throw eMFE;
		} catch (Throwable t) {
			throw new MigrationFailedException(t);
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// Dump handling

	public void migrateProjectDump(
			final ProjectDumpFileAccess_ForClient projectDump)
			throws DumpFileAccessException, MigrationFailedException {

		// A standalone project dump reports its own version, unlike the project dump inside a
		// server dump.
		int version = determineProjectDumpVersion(projectDump);
		migrateProjectDump_internal(projectDump, version);
	}

	private void migrateProjectDump_internal(
			final ProjectDumpFileAccess_ForClient projectDump, final int version)
			throws DumpFileAccessException, MigrationFailedException {

		applyMigrators(version, new MigrationCallbackForProjectDump(
				projectDump));
	}

	// //////////////////////////////////////////////////////////////////////////
	// ACP/ACT handling

	public void migrateACP(final ProjectFileAccess acpFile)
			throws ProjectFileAccess.ProjectFileAccessException,
			MigrationFailedException {

		int version = determineProjectFileVersion(acpFile);

		// The anonymous subclass only chooses which migrator method gets the historic view that
		// startingSourceVersion stored in the protected field. migrateACT below differs only in
		// calling migrateACT.
		applyMigrators(version,
				new MigrationCallbackForACPAndACT(acpFile) {
					@Override
					public void applyMigrator(ICockpitMigrator migrator)
							throws MigrationFailedException {
						migrator.migrateACP(historicView);
					}
				});
	}

	public void migrateACT(final ProjectFileAccess actFile)
			throws ProjectFileAccess.ProjectFileAccessException,
			MigrationFailedException {

		int version = determineProjectFileVersion(actFile);

		applyMigrators(version,
				new MigrationCallbackForACPAndACT(actFile) {
					@Override
					public void applyMigrator(ICockpitMigrator migrator)
							throws MigrationFailedException {
						migrator.migrateACT(historicView);
					}
				});
	}

	// //////////////////////////////////////////////////////////////////////////
	// Migration code for ACPs and ACTs

	private int determineProjectFileVersion(final ProjectFileAccess projectFile)
			throws ProjectFileAccess.ProjectFileAccessException {
		// A reported version of -1 is treated as 0, so the file passes through every chain from
		// version 0 upward.
		int version = projectFile.getVersion();
		if (version == -1) {
			version = 0;
		}
		return version;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Migration code for Server Dumps

	private int determineServerDumpVersion(
			final ServerDumpFileAccess_ForClient dumpFileAccess)
			throws DumpFileAccessException {
		// The server dump version is read for the frame module entry "COCKPIT_FRAME". As with
		// project files, -1 is mapped to 0.
		int version = dumpFileAccess
				.getVersion("COCKPIT_FRAME"); //$NON-NLS-1$
		if (version == -1) {
			version = 0;
		}
		return version;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Migration code for Dumps

	private int determineProjectDumpVersion(
			final ProjectDumpFileAccess_ForClient dumpFileAccess)
			throws DumpFileAccessException {
		// As for project files, -1 becomes 0, so the whole chain applies.
		int version = dumpFileAccess.getVersion();
		if (version == -1) {
			version = 0;
		}
		return version;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Common

	/**
	 * @param sourceVersion
	 *            version with which the project file was stored
	 * @param callback
	 * @throws ProjectFileAccess.ProjectFileAccessException
	 * @throws MigrationFailedException
	 */
	private void applyMigrators(final int sourceVersion,
			final MigrationCallbackForACPAndACT callback)
			throws ProjectFileAccess.ProjectFileAccessException,
			MigrationFailedException {

		// This version loop matches the one in the dump overload below. Example: for a file at
		// version 4 with highestSourceVersion 6, versions 4, 5 and 6 each get a view opened, their
		// chain applied and the view closed. For a file at version 7 the loop does not run, and
		// nothing changes.
		if (map_sourceVersion_migratorChain == null) {
			// Initially setup all known migrator chains
			setupMigrators();
		}

		// Determine the ordered list of migrators required to migrate the
		// project file and apply them to the project file:
		for (int version = sourceVersion; version <= highestSourceVersion; version++) {

			// The EO factories of this same version are handed over so the historic view can
			// decode main data stored in that version's format.
			callback.startingSourceVersion(version,
					map_sourceVersion_eoFactories.get(version));

			List<ICockpitMigrator> migratorsForVersion = map_sourceVersion_migratorChain
					.get(version);
			// A version without registered migrators still opens and closes a view, but applies
			// nothing.
			if (migratorsForVersion != null) {
				for (ICockpitMigrator migrator : migratorsForVersion) {
					try {
						// A MigrationFailedException from a migrator passes through as it is. Any
						// other Exception is wrapped so that callers only see the declared types.
						callback.applyMigrator(migrator);
					} catch (final MigrationFailedException mfE) {
						throw mfE;
					} catch (final Exception e) {
						throw new MigrationFailedException(
								"Exception during migration", e); //$NON-NLS-1$
					}
				}
			}

			// The view of one version is closed before the next version's view is opened. So each
			// version's migrators see the file as the earlier versions left it.
			callback.finishedSourceVersion();
		}
	}

	/**
	 * @param sourceVersion
	 *            version with which the dump was stored
	 * @param callback
	 * @throws DumpFileAccessException
	 * @throws MigrationFailedException
	 */
	private void applyMigrators(final int sourceVersion,
			final IMigrationCallbackForDumps callback)
			throws DumpFileAccessException, MigrationFailedException {

		// The loop and its exception handling match the ACP/ACT overload. The only difference is
		// that dump callbacks get no EO factories.
		if (map_sourceVersion_migratorChain == null) {
			// Initially setup all known migrator chains
			setupMigrators();
		}

		// Determine the ordered list of migrators required to migrate the dump
		// file and apply them to the dump:
		for (int version = sourceVersion; version <= highestSourceVersion; version++) {

			callback.startingSourceVersion(version);

			List<ICockpitMigrator> migratorsForVersion = map_sourceVersion_migratorChain
					.get(version);
			if (migratorsForVersion != null) {
				for (ICockpitMigrator migrator : migratorsForVersion) {
					try {
						callback.applyMigrator(migrator);
					} catch (final MigrationFailedException mfE) {
						throw mfE;
					} catch (final Exception e) {
						throw new MigrationFailedException(
								"Exception during migration", e); //$NON-NLS-1$
					}
				}
			}

			callback.finishedSourceVersion();
		}
	}

	/**
	 * Holds the project file and the historic view of the version being migrated. The view lives
	 * from startingSourceVersion to finishedSourceVersion, and subclasses read it in
	 * applyMigrator.
	 */
	private static abstract class MigrationCallbackForACPAndACT {

		private final ProjectFileAccess projectFile;
		protected IHistoricProjectFileView historicView;

		public MigrationCallbackForACPAndACT(
				final ProjectFileAccess projectFile) {
			this.projectFile = projectFile;
		}

		public void startingSourceVersion(final int sourceVersion,
				final Collection<IEncodableObjectFactory> eoFactories) {
			// If a version has a null provider, historicView keeps its value. After a
			// finishedSourceVersion that value is null, so that version's migrators receive a null
			// view.
			final IHistoricProjectFileViewProvider historicViewProvider = historicProjectFileViewProviders
					.get(sourceVersion);
			if (historicViewProvider != null) { // only migrate at all if there
				// is a historicViewProvider
				historicView = historicViewProvider
						.getHistoricProjectFileView(projectFile,
								new MultiplexEncodableObjectFactory(
										new IEncodableObjectFactory[] {
												new MultiplexEncodableObjectFactory(
														eoFactories),
												PSCPlainMessageDataFactory
														.getDefault(),
												MessageDataFactoryForUnknownEOs
														.getDefault() }));
			}
		}

		public abstract void applyMigrator(ICockpitMigrator migrator)
				throws MigrationFailedException;

		public void finishedSourceVersion()
				throws ProjectFileAccess.ProjectFileAccessException {

			// The null check covers versions that had no provider, where no view was opened.
			// Resetting the field to null keeps a closed view from being handed to the next
			// version's migrators.
			if (historicView != null) {
				historicView.closeView();
				historicView = null;
			}
		}
	}

	/**
	 * The server dump counterpart of the ACP/ACT callback. It opens a historic server dump view
	 * for each version, and the view needs no EO factories.
	 */
	private static class MigrationCallbackForServerDump implements
			IMigrationCallbackForDumps {

		private final ServerDumpFileAccess_ForClient serverDump;
		protected IHistoricServerDumpView historicView;

		public MigrationCallbackForServerDump(
				final ServerDumpFileAccess_ForClient serverDump) {
			this.serverDump = serverDump;
		}

		@Override
		public void startingSourceVersion(final int sourceVersion) {
			final IHistoricServerDumpViewProvider historicViewProvider = historicServerDumpViewProviders
					.get(sourceVersion);
			if (historicViewProvider != null) { // only migrate at all if there
				// is a historicViewProvider
				historicView = historicViewProvider
						.getHistoricServerDumpView(serverDump);
			}
		}

		@Override
		public void applyMigrator(final ICockpitMigrator migrator)
				throws MigrationFailedException {
			migrator.migrateServerDump(historicView);
		}

		@Override
		public void finishedSourceVersion() throws DumpFileAccessException {
			if (historicView != null) {
				historicView.closeView();
				historicView = null;
			}
		}
	}

	/**
	 * The same per-version view handling, applied to a project dump directory.
	 */
	private static class MigrationCallbackForProjectDump implements
			IMigrationCallbackForDumps {

		private final ProjectDumpFileAccess_ForClient projectDump;
		protected IHistoricProjectDumpView historicView;

		public MigrationCallbackForProjectDump(
				final ProjectDumpFileAccess_ForClient projectDump) {
			this.projectDump = projectDump;
		}

		@Override
		public void startingSourceVersion(final int sourceVersion) {
			final IHistoricProjectDumpViewProvider historicViewProvider = historicProjectDumpViewProviders
					.get(sourceVersion);
			if (historicViewProvider != null) { // only migrate at all if there
				// is a historicViewProvider
				historicView = historicViewProvider
						.getHistoricProjectDumpView(projectDump);
			}
		}

		@Override
		public void applyMigrator(final ICockpitMigrator migrator)
				throws MigrationFailedException {
			migrator.migrateProjectDump(historicView);
		}

		@Override
		public void finishedSourceVersion() throws DumpFileAccessException {
			if (historicView != null) {
				historicView.closeView();
				historicView = null;
			}
		}
	}

	/**
	 * The call order expected by applyMigrators for each version is startingSourceVersion, then
	 * applyMigrator once for each migrator in the chain, then finishedSourceVersion.
	 */
	private interface IMigrationCallbackForDumps {
		public void startingSourceVersion(int sourceVersion);

		public void applyMigrator(ICockpitMigrator migrator)
				throws MigrationFailedException;

		public void finishedSourceVersion() throws DumpFileAccessException;
	}

	// ////////////////////////////////////////////////////////////////
	/**
	 * Builds the chain of migrators required for migrating any supported
	 * project file or dump file to the the version of the current Cockpit.
	 * <p>
	 * The migrator chain is built by considering migrators advertised as
	 * extension for the migrators extension point and applying required
	 * preceding migrators.
	 * <p>
	 * Note that we do not require a sequentially increasing version numbering,
	 * migrators holding identical source versions are possible.
	 */
	private void setupMigrators() {

		// The migrators arrive sorted by key, so the order in which chains are built, and with it
		// the order of migrators without dependencies, does not depend on how the extensions were
		// registered.
		Collection<ICockpitMigrator> registeredMigrators = retrieveMigrators();

		// Setup the map accessing the migrator on it's key
		Map<String, ICockpitMigrator> registeredMigratorsMap = new HashMap<String, ICockpitMigrator>();
		map_sourceVersion_eoFactories = new SetMap<Integer, IEncodableObjectFactory>();

		for (ICockpitMigrator migrator : registeredMigrators) {

			// If two migrators share a key, the later one in sorted order replaces the earlier one
			// here. Predecessor lookups by key then find only that later migrator.
			registeredMigratorsMap.put(migrator.getKey(), migrator);

			final IEncodableObjectFactory eoFactory = migrator
					.getRequiredEOFactoryForProjectFileMainData();
			// Migrators without a main-data factory add nothing. A version whose migrators all
			// return null has no factories.
			if (eoFactory != null) {
				// Map EOFactory to source version (for later migration)
				map_sourceVersion_eoFactories.add(migrator.getSourceVersion(),
						eoFactory);
			}
		}

		// Create and fill the map for the migrator chains
		map_sourceVersion_migratorChain = new HashMap<Integer, List<ICockpitMigrator>>();
		// highestSourceVersion starts at 0, so with no registered migrators only version 0 is
		// visited.
		highestSourceVersion = 0;

		// First: Insert the migrator in the initial order
		for (ICockpitMigrator migrator : registeredMigrators) {

			List<ICockpitMigrator> migratorsForVersion = map_sourceVersion_migratorChain
					.get(migrator.getSourceVersion());
			if (migratorsForVersion == null) {
				migratorsForVersion = new ArrayList<ICockpitMigrator>();
				map_sourceVersion_migratorChain.put(migrator.getSourceVersion(),
						migratorsForVersion);
			}

			// A migrator that an earlier migrator already pulled in as a predecessor keeps the
			// position it got then. It is not appended a second time.
			if (migratorsForVersion.contains(migrator)) {
				// keep the position in the preceding chain, where it has been
				// previously added to
				continue;
			}

			// The migrator is appended at the end, and its predecessors are then inserted at that
			// same index, which pushes it to the right. Example: keys A, B and C share version 5,
			// and A requires C. A gives [A], then C is inserted before it to give [C, A]. B is
			// appended to give [C, A, B], and C is skipped as already present.
			int nextInsertPosition = migratorsForVersion.size();// rather than 0
			// we start
			// with the
			// current
			// size
			// so then eventually
			// called members of addRequiredPrecendessors() are always added on
			// top
			migratorsForVersion.add(nextInsertPosition, migrator);

			// Then: Ensure the chain contains all required migrators for the
			// current migrator
			boolean success = addRequiredPredecessors(migratorsForVersion,
					nextInsertPosition, migrator, registeredMigratorsMap);
			// Any failure (an unknown key, a predecessor of another version, or a cycle) drops
			// every chain of every version. The empty map and -1 make each later migration a
			// no-op, while the EO factory map stays filled.
			if (!success) {
				// discard all
				map_sourceVersion_migratorChain = Collections.emptyMap();
				highestSourceVersion = -1;
				break;
			}

			// This update is skipped for migrators hit by the continue above. They share the
			// version of the migrator that pulled them in, so the maximum is not affected.
			highestSourceVersion = Math.max(highestSourceVersion,
					migrator.getSourceVersion());
		}
	}

	private Collection<ICockpitMigrator> retrieveMigrators() {
		// Retrieve all migrators that have been advertised as extension of the
		// migration extension point

		Collection<ICockpitMigrator> registeredMigrators = ExtensionMgr
				.getDefault()
				.getExtension(IMPORT_MIGRATOR_EXTENSION_POINT_ID,
						IMPORT_MIGRATOR_EXTENSION_ELEMENT,
						IMPORT_MIGRATOR_EXTENSION_ATTRIBUTE,
						ICockpitMigrator.class);

		List<ICockpitMigrator> sortedMigrators = new ArrayList<ICockpitMigrator>(
				registeredMigrators);
		// The keys are ordered by String.compareTo, which compares them character by character.
		Collections.sort(sortedMigrators, new Comparator<ICockpitMigrator>() {

			@Override
			public int compare(ICockpitMigrator o1, ICockpitMigrator o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		return sortedMigrators;
	}

	/**
	 * Inserts the required predecessors of currentMigrator, recursively, into migratorList ahead
	 * of currentIndex. It returns false as soon as a key is unknown, a predecessor belongs to
	 * another source version, or a cycle is found.
	 */
	private boolean addRequiredPredecessors(
			final List<ICockpitMigrator> migratorList,
			final int currentIndex, final ICockpitMigrator currentMigrator,
			final Map<String, ICockpitMigrator> registeredMigratorsMap) {

		int nextInsertPosition = currentIndex;

		List<String> requiredPreceedingMigrators = currentMigrator
				.getRequiredPreceedingMigrators();
		if (requiredPreceedingMigrators != null) {
			for (String preceedingMigratorKey : requiredPreceedingMigrators) {
				final ICockpitMigrator preceedingMigrator = registeredMigratorsMap
						.get(preceedingMigratorKey);

				if (preceedingMigrator == null) {
					logger.error("Migrator '" + preceedingMigratorKey //$NON-NLS-1$
							+ "' required to preceed migrator '" //$NON-NLS-1$
							+ currentMigrator.getKey()
							+ "' does not exist."); //$NON-NLS-1$
					return false;
				}
				// The chains are stored per source version, so a predecessor from another version
				// could not be ordered within this list.
				if (preceedingMigrator.getSourceVersion() != currentMigrator
						.getSourceVersion()) {
					logger.error("Migrator '" + preceedingMigratorKey //$NON-NLS-1$
							+ "' required to preceed migrator '" //$NON-NLS-1$
							+ currentMigrator.getKey()
							+ "' is defined for a different source version."); //$NON-NLS-1$
					return false;
				}

				final int preceedingMigratorsPosition = migratorList
						.indexOf(preceedingMigrator);
				// A predecessor already at or before the insert position is in a valid place and
				// is left there. Only a missing predecessor, or one behind the current migrator,
				// needs handling.
				if (preceedingMigratorsPosition < 0
						|| preceedingMigratorsPosition > nextInsertPosition) {

					// Example of a cycle: A requires B and B requires A. Processing A gives [A],
					// and B is inserted to give [B, A]. The recursion for B at index 0 then finds
					// A at index 1, which is greater than 0, so a cycle is reported.
					if (preceedingMigratorsPosition > nextInsertPosition) {
						// a required predecessor placed behind the current
						// migrator indicates a precedence cycle
						logger.error("Migrator '" //$NON-NLS-1$
								+ preceedingMigratorKey
								+ "' is contained in a migrator precedence cycle."); //$NON-NLS-1$
						return false;
					}

					// Inserting at the insert position shifts currentMigrator one place right. The
					// recursion then places the predecessor's own predecessors in front of it.
					migratorList.add(nextInsertPosition, preceedingMigrator);
					// Recursively add the required preceding migrators by
					// considering the preceding migrators as new migrators
					if (!addRequiredPredecessors(migratorList, nextInsertPosition,
							preceedingMigrator, registeredMigratorsMap)) {
						return false;
					}
					// Inserts and recursion have moved currentMigrator, so its index is looked up
					// again. The next required key then goes directly in front of it, after the
					// predecessors already placed.
					nextInsertPosition = migratorList.indexOf(currentMigrator);
				}
			}
		}
		return true;
	}

	/**
	 * Shows a non-modal information dialog of fixed size 400 by 150 with a localized title and
	 * message and no buttons. It returns the dialog so the caller can close it with
	 * stopWaitDialogue. With a null shell it shows nothing and returns null.
	 */
	public static MessageDialog startWaitDialogue(final Shell shell) {
		if (shell != null) {
			MessageDialog messageDialogue = new MessageDialog(shell,
					Messages.getString("MigrationManager.MigrationRunning.Title"), //$NON-NLS-1$
					null,
					Messages.getString("MigrationManager.MigrationRunning.Message"), //$NON-NLS-1$
					MessageDialog.INFORMATION, new String[] {}, -1) {
				@Override
				protected Point getInitialSize() {
					return new Point(400, 150);
				}
			};
			// Without blocking, open() returns at once, so the caller can run the migration while
			// the dialog is on screen.
			messageDialogue.setBlockOnOpen(false);
			messageDialogue.open();
			return messageDialogue;
		} else {
			return null;
		}
	}

	public static void stopWaitDialogue(final MessageDialog messageDialogue) {
		// The null check lets the caller pass the result of startWaitDialogue unchanged, even when
		// no shell was available.
		if (messageDialogue != null) {
			messageDialogue.close();
		}
	}
}
