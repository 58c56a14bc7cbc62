/*
 * Loads a database schema decoded from XML once at construction and applies it table by table to a
 * given DatabaseConnectionIF. Those operations check whether tables exist, create, extend, clear,
 * drop and copy tables, and add or remove their foreign keys. The schema field is fixed after
 * construction and is null when reading or decoding fails. In that case each operation does
 * nothing, checkTableExistance reports true and getTable returns null. Most operations that change
 * a connection wrap their table loop in beginTransaction and commit on that connection.
 */
package de.welreren.psc.server.database;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.DBSchemaEncodableObjectFactory;
import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EODatabaseSchema;
import de.welreren.lib.database.EOForeignKey;
import de.welreren.lib.database.EOTable;
import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseSchemaMgr implements ISchemaAdmin {
	private static final ILogger logger = Logger.getLogger(DatabaseSchemaMgr.class);
	
	/**
	 * Null when the file or resource could not be read or decoded; every method checks for that
	 * before touching it.
	 */
	private final EODatabaseSchema schema;
	
	/**
	 * A missing file is logged and leaves the schema null instead of throwing; the stream opened
	 * here is closed inside decodeSchema.
	 */
	public DatabaseSchemaMgr(final File databaseSchemaFile) {
		EODatabaseSchema tempSchema = null; 
		
		try {
			final InputStream databaseSchemaInput = new FileInputStream(databaseSchemaFile);
			tempSchema = decodeSchema(databaseSchemaInput);

		} catch (FileNotFoundException e) {
			logger.error("Database Schema File " + databaseSchemaFile + "could not be read.", e);
		}		
		
		schema = tempSchema;
	}

	public DatabaseSchemaMgr(final Package javaPackage, final String databaseSchemaFileName) {
		// Builds an absolute classpath path, e.g. package de.welreren.psc.server.database and name
		// schema.xml give /de/welreren/psc/server/database/schema.xml.
		final String file = "/" + javaPackage.getName().replace('.', '/') + "/" + databaseSchemaFileName;
		logger.info("DatabaseSchemaMgr() - using schema file: " + file);
		// getResourceAsStream returns null for a missing resource, which decodeSchema turns into a
		// null schema.
		schema = decodeSchema(getClass().getResourceAsStream(file));
	}
	
	public DatabaseSchemaMgr(EODatabaseSchema schema) {
		this.schema = schema;
	}

	/**
	 * Returns null for a null stream or a decoding failure, and closes any non-null stream
	 * whatever the outcome, so callers must not reuse it.
	 */
	private static EODatabaseSchema decodeSchema(InputStream databaseSchemaInput) {
		if (databaseSchemaInput != null) {
			XMLDecoder decoder = new XMLDecoder();
			
			try {
				EODatabaseSchema tempSchema = (EODatabaseSchema)decoder.decodeXML(databaseSchemaInput, new DBSchemaEncodableObjectFactory(), true);
				
				logger.info("getSchema() - " + tempSchema.getName() + " decoded");
				return tempSchema;
			} catch (EXDecoderException e) {
				logger.error("could not get schema", e);
			} finally {
				try {
					databaseSchemaInput.close();
				} catch (IOException e) {
					logger.error("could not close schema input", e);
				}
			}	
		}
		
		return null;
	}
	

	/**
	 * Null foreign key entries are skipped and a failure on one key is logged so the remaining
	 * keys are still tried; only failures from beginTransaction or commit reach the caller.
	 */
	public void addReferentialConstraints(final DatabaseConnectionIF connection) throws EXDatabaseException {
		if (schema != null) {
			connection.beginTransaction();

    		for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    			
    			for (int j = 0; j < table.getForeignKeyCount(); ++j) {
    				final EOForeignKey fk = table.getForeignKey(j);
    				
    				if (fk == null) {
    					continue;
    				}
    				
    				try {
    					connection.addForeignKey(fk, table.getName());
    				} catch (EXDatabaseException e) {
    					logger.error("addReferentialConstraints() - error when adding referential constraints", e);
    				}
    			}
			}
			
			connection.commit();
		}
	}
	
	
	/**
	 * Stops at the first table the connection reports missing; an empty or null schema yields
	 * true.
	 */
	public boolean checkTableExistance(final DatabaseConnectionIF connection) throws EXDatabaseException {
		if (schema != null) {
    		for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    			
    			if (!connection.tableExists(table.getName())) {
    				return false;
    			}
			}
		}
		
		return true;
	}

	
	/**
	 * Same walk as addReferentialConstraints but with removeForeignKey; failures are logged at
	 * info level and the loop carries on past them.
	 */
	public void clearReferentialConstraints(final DatabaseConnectionIF connection) throws EXDatabaseException {
		if (schema != null) {
			connection.beginTransaction();

    		for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    			
    			for (int j = 0; j < table.getForeignKeyCount(); ++j) {
    				final EOForeignKey fk = table.getForeignKey(j);
    				
    				if (fk == null) {
    					continue;
    				}
    				
    				try {
    					connection.removeForeignKey(fk, table.getName());
    				} catch (EXDatabaseException e) {
    					logger.info("clearReferentialConstraints - failed to remove foreign key " + fk.getName(), e);
    				}
    			}
			}
			
			connection.commit();
		}
	}
	
	/**
	 * Runs one unconditional DELETE per schema table in schema order without a transaction of its
	 * own, so an exception stops the loop with earlier tables already emptied.
	 */
	public void clearTables(final DatabaseConnectionIF connection) throws EXDatabaseException {
		if (schema != null) {
			for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    			
    			final String query = "DELETE FROM " + table.getName(); 
    			connection.executeUpdate(query);
			}
		}
	}
	
	
	/**
	 * Same steps as copyTablesTo with origin as the source; only the parameter order differs.
	 */
	public void copyTablesFrom(final DatabaseConnectionIF origin, final DatabaseConnectionIF destination, final boolean createTables) throws EXDatabaseException {
		if (schema != null) {
			destination.beginTransaction();

			if (createTables) {
				createTables(destination);
			}
			
    		for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    			
    			SQLHelper.copyTable(origin, destination, table.getName());
			}
			
			destination.commit();
		}
	}

	
	/**
	 * Destination comes first here; tables are copied by name in schema order, and only the
	 * destination connection gets beginTransaction and commit.
	 */
	public void copyTablesTo(final DatabaseConnectionIF destination, final DatabaseConnectionIF source, final boolean createTables) throws EXDatabaseException {
		if (schema != null) {
			destination.beginTransaction();

			if (createTables) {
				createTables(destination);
			}
			
    		for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    			
    			SQLHelper.copyTable(source, destination, table.getName());
			}
			
			destination.commit();
		}
	}

	
	public void createTables(final DatabaseConnectionIF connection) throws EXDatabaseException {
		// Passes true as tablesOnly, the only value the private overload receives in this class.
		createTables(connection, true);
	}
	
	private void createTables(final DatabaseConnectionIF connection, final boolean tablesOnly) throws EXDatabaseException {
		if (schema != null) {
    		connection.beginTransaction();
    		
    		for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    			
    			try {
    				// Existing tables are left untouched, so a second call creates nothing new;
    				// errors for one table are logged and the next table is still tried.
    				if (!connection.tableExists(table.getName())) {
    					connection.createTable(table, tablesOnly);
    					
    					logger.info("createTables() - created table " + table.getName());
    				}
    			} catch (EXDatabaseException e) {
    				logger.error("createTables() - Error when creating table " + table.getName(), e);
    			}
			}
    		
    		connection.commit();
		}
	}
	
	public void createOrExtendTables(final DatabaseConnectionIF connection) throws EXDatabaseException {
		if (schema != null) {
    		connection.beginTransaction();
    		
    		for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    			
    			try {
    				// Existing tables go to extendTable, missing ones to createTable with
    				// tablesOnly true, as in createTables.
    				if (connection.tableExists(table.getName())) {
    					connection.extendTable(table);
    					
    					logger.info("createOrExtendTables() - extended table " + table.getName());
    				} else {
    					connection.createTable(table, true);
    					
    					logger.info("createOrExtendTables() - created table " + table.getName());
    				}
    			} catch (EXDatabaseException e) {
    				logger.error("createOrExtendTables() - Error when creating or extending table " + table.getName(), e);
    			}
			}
    		
    		connection.commit();
		}
	}
	
	public void dropTables(final DatabaseConnectionIF connection) throws EXDatabaseException {
		if (schema != null) {
    		connection.beginTransaction();
    		
    		for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    			// Not caught per table, so the first failure propagates before commit is reached.
    			connection.dropTable(table);
			}
    		
    		connection.commit();
		}
	}
	
	public EOTable getTable(final String tableName) {
		if (schema != null) {
    		for (int i = 0; i < schema.getTableCount(); ++i) {
    			final EOTable table = schema.getTable(i);
    				
    			// Exact, case-sensitive match; the first table with that name wins, and a null or
    			// unknown name gives null.
    			if (table.getName().equals(tableName)) {
    				return table;
    			}
    		}
	
    		return null;
		}
		
		return null;
	}

}
