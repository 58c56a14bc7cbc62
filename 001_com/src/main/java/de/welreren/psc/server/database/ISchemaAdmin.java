/*
 * Declares the schema-level operations DatabaseSchemaMgr performs on a DatabaseConnectionIF:
 * existence checks, creating, extending, clearing and dropping tables, adding and removing foreign
 * keys, and copying tables between two connections.
 */
package de.welreren.psc.server.database;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EXDatabaseException;

public interface ISchemaAdmin {
   public boolean checkTableExistance(final DatabaseConnectionIF connection) throws EXDatabaseException;

   public void createTables(final DatabaseConnectionIF connection) throws EXDatabaseException;
   public void clearTables(final DatabaseConnectionIF connection) throws EXDatabaseException;
   public void createOrExtendTables(final DatabaseConnectionIF connection) throws EXDatabaseException;
   public void dropTables(final DatabaseConnectionIF connection) throws EXDatabaseException;
   
   public void addReferentialConstraints(final DatabaseConnectionIF connection) throws EXDatabaseException;
   public void clearReferentialConstraints(final DatabaseConnectionIF connection) throws EXDatabaseException;

   /**
    * The two copy methods take their connections in opposite order: destination first here, origin
    * first in copyTablesFrom.
    */
   public void copyTablesTo(final DatabaseConnectionIF destination, final DatabaseConnectionIF source, final boolean createTables) throws EXDatabaseException;
   public void copyTablesFrom(final DatabaseConnectionIF origin, final DatabaseConnectionIF destination, final boolean createTables) throws EXDatabaseException;
}
