/*
 * Brings the database tables up to TARGET_VERSION by detecting a starting version and then
 * advancing it one step per incrementVersion call until the target is reached.
 */
package de.welreren.psc.server.database;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EXDatabaseException;

public class DatabaseMigrator {
	
	private static final int VERSION_0_1_2 = 2;
	private static final int VERSION_0_1_1 = 1;
	
	
	private static final int TARGET_VERSION = VERSION_0_1_2;
	
	private int currentVersion;

	public void migrateTables(final DatabaseConnectionIF db) throws EXDatabaseException {
		determineCurrentVersion(db);
		while (currentVersion < TARGET_VERSION) {
			incrementVersion(db);
		}
	}

	private void determineCurrentVersion(final DatabaseConnectionIF db) throws EXDatabaseException {
		// A remaining PSC_PRIVILEGE table means version 1; otherwise the tables count as current
		// and the loop runs no step.
		if (db.tableExists("PSC_PRIVILEGE")) {
			currentVersion = VERSION_0_1_1;
		} else {
			currentVersion = TARGET_VERSION;
		}
	}

	private void incrementVersion(final DatabaseConnectionIF db) {
		switch (currentVersion) {
			// From version 1 the drop step runs and the version becomes 2, which equals
			// TARGET_VERSION and ends the loop.
			case VERSION_0_1_1 : {
				final DatabaseMigrator_011_to_012 migrator = new DatabaseMigrator_011_to_012();
				migrator.migrateToVersion_0_1_1(db);
				currentVersion++;
				break;
			}
			case VERSION_0_1_2 : {
				currentVersion++;
				break;
			}
			default : {
				currentVersion++;
				break;
			}
		}
	}
}
