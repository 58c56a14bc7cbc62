/*
 * Holds the step from version 1 to version 2 of the tables, which DatabaseMigrator runs when
 * PSC_PRIVILEGE is present. That step only drops four tables; insertPermission is a separate
 * helper that writes a permission row through SQLHelper's generated insert SQL.
 */
package de.welreren.psc.server.database;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EOTable;
import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.EXDuplicateKeyException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.util.Logger;
import de.welreren.psc.shared.message.EOPermission;

public class DatabaseMigrator_011_to_012 {
	private static final Logger logger = Logger.getLogger(DatabaseMigrator_011_to_012.class);

	public static final String PRIVILEGE_UID_USER_ADMIN = "USER_ADMINISTRATOR";

	/**
	 * The column list here has no OPERATION2, so insertPermission writes every permission column
	 * except that one.
	 */
	public static final String TABLE_PERMISSION = "PSC_PERMISSION";

	// fields
	public static final String FIELD_PERMISSION_UID = "PERMISSION_UID";
	public static final String FIELD_SUB_SET_UID = "SUB_SET_UID";
	public static final String FIELD_SUB_SET_TYPE = "SUB_SET_TYPE";
	public static final String FIELD_OPERAND_UID = "OPERAND_UID";
	public static final String FIELD_OPERAND_TYPE = "OPERAND_TYPE";
	public static final String FIELD_OPERATION = "OPERATION";
	public static final String FIELD_OWNER_ID = "OWNER_ID";
	public static final String FIELD_OWNER_TYPE = "OWNER_TYPE";

	protected void migrateToVersion_0_1_1(final DatabaseConnectionIF db) {
		dropObsoleteTables(db);
	}

	public int insertPermission(final EOPermission permission, final DatabaseConnectionIF db) throws EXDatabaseException {
		final SQLHelper sqlHelper = new SQLHelper(TABLE_PERMISSION);
		sqlHelper.addString(FIELD_PERMISSION_UID, permission.getPermissionUID());
		sqlHelper.addString(FIELD_SUB_SET_UID, permission.getSubSetUID());
		sqlHelper.addString(FIELD_SUB_SET_TYPE, permission.getSubSetType());
		sqlHelper.addString(FIELD_OPERAND_UID, permission.getOperandUID());
		sqlHelper.addString(FIELD_OPERAND_TYPE, permission.getOperandType());
		sqlHelper.addString(FIELD_OPERATION, permission.getOperation());
		sqlHelper.addString(FIELD_OWNER_ID, permission.getOwnerID());
		// OWNER_TYPE goes in as an int, every other column as a string.
		sqlHelper.addInt(FIELD_OWNER_TYPE, permission.getOwnerType());
		int affectedRows = 0;
		// A duplicate key is committed and logged at debug level, leaving 0 as the result; other
		// database errors propagate.
		try {
			db.beginTransaction();
			affectedRows = db.executeUpdate(sqlHelper.getInsertSQL_deprecated());
			db.commit();
		} catch (final EXDuplicateKeyException e) {
			db.commit();
			if (logger.isDebugEnabled()) {
				logger.debug("insertPermission() - permission with this key already exists", e);
			}

		}
		return affectedRows;
	}

	/**
	 * Each drop has its own try block so a failure on one table does not stop the others; errors
	 * are printed and never thrown.
	 */
	private void dropObsoleteTables(final DatabaseConnectionIF db) {
		EOTable table = new EOTable();
		table.setName("PSC_GROUP_PRIVILEGE");
		try {
			db.dropTable(table);
		} catch (final EXDatabaseException e) {
			e.printStackTrace();
		}
		table = new EOTable();
		table.setName("PSC_USER_PRIVILEGE");
		try {
			db.dropTable(table);
		} catch (final EXDatabaseException e) {
			e.printStackTrace();
		}
		table = new EOTable();
		table.setName("FRM_PERMISSION");
		try {
			db.dropTable(table);
		} catch (final EXDatabaseException e) {
			e.printStackTrace();
		}
		table = new EOTable();
		// PSC_PRIVILEGE goes last; once it is gone, DatabaseMigrator's detection no longer finds
		// it and treats the tables as current.
		table.setName("PSC_PRIVILEGE");
		try {
			db.dropTable(table);
		} catch (final EXDatabaseException e) {
			e.printStackTrace();
		}
	}
}
