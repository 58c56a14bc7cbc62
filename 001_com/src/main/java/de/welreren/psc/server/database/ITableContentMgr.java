/*
 * Declares initialising table contents and checking for required data over a DatabaseConnectionIF.
 */
package de.welreren.psc.server.database;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EXDatabaseException;

public interface ITableContentMgr {
   public void initTables(final DatabaseConnectionIF connection) throws EXDatabaseException;
   
   public boolean checkMandatoryData(final DatabaseConnectionIF connection) throws EXDatabaseException;
}
