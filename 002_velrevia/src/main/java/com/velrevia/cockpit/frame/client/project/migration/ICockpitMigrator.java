package com.velrevia.cockpit.frame.client.project.migration;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.util.List;

/**
 * Migrator registered through the ImportMigrator extension point. For each file it runs once for
 * every source version from the file's version up to the highest registered one, so a migrator for
 * version 3 also runs on files of versions 0 to 3.
 */
public interface ICockpitMigrator {

	/**
	 * Keys set the processing order, since migrators are sorted by key. Required-predecessor lists
	 * refer to them. With duplicate keys, lookups resolve to the one sorted last.
	 */
	public String getKey();

	/**
	 * Predecessors named in getRequiredPreceedingMigrators must return the same value, or the
	 * whole chain setup fails.
	 */
	public int getSourceVersion();

	/**
	 * @return List holding keys to registered migrators required to preceed this migrator. May be null.
	 */
	public List<String> getRequiredPreceedingMigrators();

	/**
	 * @return EOFactories used for de_serializing the main data held in project files of version {@link #getSourceVersion()}.
	 * May be null
	 */
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData();

	/**
	 *
	 * @param historicView view on the server dump file.
	 * @throws MigrationFailedException
	 */
	public void migrateServerDump(IHistoricServerDumpView historicView) throws MigrationFailedException;

	/**
	 *
	 * @param historicView view on the project dump file.
	 * @throws MigrationFailedException
	 */
	public void migrateProjectDump(IHistoricProjectDumpView historicView) throws MigrationFailedException;

	/**
	 *
	 * @param historicView view on the acp file.
	 * @throws MigrationFailedException
	 */
	public void migrateACP(IHistoricProjectFileView historicView) throws MigrationFailedException;

	/**
	 *
	 * @param historicView view on the act file.
	 * @throws MigrationFailedException
	 */
	public void migrateACT(IHistoricProjectFileView historicView) throws MigrationFailedException;

}
