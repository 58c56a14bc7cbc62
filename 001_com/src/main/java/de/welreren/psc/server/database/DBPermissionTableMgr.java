/*
 * Reads and writes rows of the PSC_PERMISSION table, turning each row into an EOPermission and
 * each EOPermission into a row. Every query method builds SQL text from SELECT_QUERY_START plus a
 * WHERE clause and hands it to executeQueryAndConvertResultSetToEOPermissionList, which runs it on
 * the request context's connection and lets addPermissionsFromResultSet copy the rows. Writes go
 * either through the request context's transaction controller or, for the ITableContentMgr setup
 * methods, straight through a DatabaseConnectionIF. checkMandatoryData and initTables both rely on
 * permissionExists, and initTables inserts each mandatory permission that permissionExists reports
 * missing.
 */
package de.welreren.psc.server.database;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.EXDuplicateKeyException;
import de.welreren.lib.database.EXForeignKeyViolationException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.PSCPermissionConstants;
import de.welreren.psc.shared.message.EOPermission;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is the access layer for table permission.
 */
public class DBPermissionTableMgr
	implements
		ITableContentMgr {

	private static final ILogger logger = Logger.getLogger(DBPermissionTableMgr.class);

	/**
	 * Table and column names shared by every query, insert and delete here; the column names must
	 * match those read back by name in addPermissionsFromResultSet.
	 */
	private static final String TABLE_PERMISSION = "PSC_PERMISSION";
	//values
	private static final String FIELD_PERMISSION_UID = "PERMISSION_UID";
	private static final String FIELD_SUB_SET_UID = "SUB_SET_UID";
	private static final String FIELD_SUB_SET_TYPE = "SUB_SET_TYPE";
	private static final String FIELD_OPERAND_UID = "OPERAND_UID";
	private static final String FIELD_OPERAND_TYPE = "OPERAND_TYPE";
	private static final String FIELD_OPERATION = "OPERATION";
	private static final String FIELD_OPERATION2 = "OPERATION2";
	private static final String FIELD_OWNER_ID = "OWNER_ID";
	private static final String FIELD_OWNER_TYPE = "OWNER_TYPE";

	/**
	 * Selects all nine columns and ends with a space, so callers can append a WHERE clause
	 * directly or, as getAllPermissions does, run it unchanged to get every row.
	 */
	private static final String SELECT_QUERY_START = //
		"SELECT " //
			+ FIELD_PERMISSION_UID //
			+ "," + FIELD_SUB_SET_UID//
			+ "," + FIELD_SUB_SET_TYPE//
			+ "," + FIELD_OPERAND_UID//
			+ "," + FIELD_OPERAND_TYPE//
			+ "," + FIELD_OPERATION//
			+ "," + FIELD_OPERATION2//
			+ "," + FIELD_OWNER_ID//
			+ "," + FIELD_OWNER_TYPE//

			+ " FROM " + TABLE_PERMISSION + " ";

	/**
	 * Returns all Permission of a specific user
	 */
	public List<EOPermission> getPermissionsOfUser(final String p_userName, final IRequestContext rc) throws EXDatabaseException {
		// Matches rows whose owner ID equals the given name and whose owner type is 0; the name
		// goes through SQLHelper's string encoding before being concatenated into the SQL text.
		final String query = SELECT_QUERY_START + " where " + FIELD_OWNER_ID + "=" + SQLHelper.getSQLEncodingForStringValue(p_userName) + " AND " + FIELD_OWNER_TYPE + "=" +
			0;
		return executeQueryAndConvertResultSetToEOPermissionList(query, rc);
	}

	//helper-method
	private ArrayList<EOPermission> executeQueryAndConvertResultSetToEOPermissionList(final String queryString, final IRequestContext rc) throws EXDatabaseException {
		// A SQLException raised while reading the rows is passed with the query text to the
		// connection's handleSQLException, and its result is thrown.
		final ResultSet resultSet = rc.getDatabaseConnection().executeQuery(queryString);
		try {
			final ArrayList<EOPermission> resultList = new ArrayList<EOPermission>();
			addPermissionsFromResultSet(resultList, resultSet);
			return resultList;
		} catch (final SQLException e) {
			throw rc.getDatabaseConnection().handleSQLException(e, queryString);
		}
	}

	//helper-method
	private void addPermissionsFromResultSet(final Collection<EOPermission> permissionCollection, final ResultSet resultSet) throws SQLException {
		// Builds one EOPermission per row, reading each column by name so the order of the select
		// list does not matter; OWNER_TYPE is read as an int, every other column as a string.
		while (resultSet.next()) {
			final EOPermission permission = new EOPermission();
			permission.setPermissionUID(resultSet.getString(FIELD_PERMISSION_UID));
			permission.setSubSetUID(resultSet.getString(FIELD_SUB_SET_UID));
			permission.setSubSetType(resultSet.getString(FIELD_SUB_SET_TYPE));
			permission.setOperandUID(resultSet.getString(FIELD_OPERAND_UID));
			permission.setOperandType(resultSet.getString(FIELD_OPERAND_TYPE));
			permission.setOperation(resultSet.getString(FIELD_OPERATION));
			permission.setOperation2(resultSet.getString(FIELD_OPERATION2));
			permission.setOwnerID(resultSet.getString(FIELD_OWNER_ID));
			permission.setOwnerType(resultSet.getInt(FIELD_OWNER_TYPE));
			permissionCollection.add(permission);
		}
		resultSet.close();
	}

	/**
	 * Returns all Permission of a specific group
	 */
	public List<EOPermission> getPermissionsOfGroup(final String p_groupName, final IRequestContext rc) throws EXDatabaseException {
		// Same shape as getPermissionsOfUser but with owner type 1.
		final String query = SELECT_QUERY_START + " where " + FIELD_OWNER_ID + "=" + SQLHelper.getSQLEncodingForStringValue(p_groupName) + " AND " + FIELD_OWNER_TYPE + "=" +
			1;
		return executeQueryAndConvertResultSetToEOPermissionList(query, rc);
	}

	/**
	 * Returns all role privileges independent of an user or group.
	 */
	public List<EOPermission> getAllRolesPermissions( final IRequestContext rc ) throws EXDatabaseException {
		// Only owner type 2 is tested; the owner ID is not part of the condition, so rows of every
		// owner ID with that type are returned.
		final String sqlQuery = SELECT_QUERY_START + " where " + FIELD_OWNER_TYPE + "=" + 2;
		return executeQueryAndConvertResultSetToEOPermissionList(sqlQuery, rc );
	}

	/**
	 * Returns all Permission of a specific sub set
	 */
	public List<EOPermission> getPermissionsOfSubSet(final String p_subSetUID, final String p_subSetType, final IRequestContext rc) throws EXDatabaseException {
		final String query = SELECT_QUERY_START + " where " + FIELD_SUB_SET_UID + "=" + SQLHelper.getSQLEncodingForStringValue(p_subSetUID) + " AND " + FIELD_SUB_SET_TYPE + "=" + SQLHelper.getSQLEncodingForStringValue(p_subSetType);
		return executeQueryAndConvertResultSetToEOPermissionList(query, rc);
	}

	/**
	 * Returns a specific permission
	 */
	public EOPermission getPermission(final String p_permissionUID, final IRequestContext rc) throws EXDatabaseException {
		final String query = SELECT_QUERY_START + " where " + FIELD_PERMISSION_UID + "=" + SQLHelper.getSQLEncodingForStringValue(p_permissionUID);
		final ArrayList<EOPermission> permissionList = executeQueryAndConvertResultSetToEOPermissionList(query, rc);
		assert permissionList.size() < 2;//because hopfully only one will be found
		// Returns the first row found, or null when no row has this permission UID.
		if (permissionList.size() > 0) {
			return permissionList.get(0);
		}
		return null;
	}

	/**
	 * Returns the permissions matching all given values
	 */
	public List<EOPermission> getPermissions( // 
			final String subSetUID,
			final String subSetType, //
			final String operandUID,
			final String operandType, //
			final String operation,
			final String operation2,
			final String ownerID,
			final int ownerType, //
			final IRequestContext rc ) throws EXDatabaseException {
		// Builds an exact-match query over every column except PERMISSION_UID. subSetUID,
		// subSetType, operation and ownerID are always compared with '=', while operation2,
		// operandUID and operandType switch to 'is null' when the argument is null, because an SQL
		// '=' comparison with NULL matches no row.
		String query = SELECT_QUERY_START;
		query += " WHERE " + FIELD_SUB_SET_UID + "=" + SQLHelper.getSQLEncodingForStringValue(subSetUID);
		query += " AND " + FIELD_SUB_SET_TYPE + "=" + SQLHelper.getSQLEncodingForStringValue(subSetType);
		query += " AND " + FIELD_OPERATION + "=" + SQLHelper.getSQLEncodingForStringValue(operation);
		// Both branches below end with ' AND ' so the owner clause can follow; with operation2
		// null and ownerType 1 the text reads '... AND OPERATION2 is null AND OWNER_ID=<encoded>
		// AND OWNER_TYPE=1 '.
		query += " AND ";
		if (operation2 != null) {
			query += FIELD_OPERATION2 + "=" + SQLHelper.getSQLEncodingForStringValue(operation2);
			query += " AND ";
		} else {
			query += FIELD_OPERATION2 + " is null";
			query += " AND ";
		}
		query += FIELD_OWNER_ID + "=" + SQLHelper.getSQLEncodingForStringValue(ownerID) + " AND " + FIELD_OWNER_TYPE + "=" + ownerType + " ";

		// Operand conditions come last, each with its own leading AND; with both operand arguments
		// null the query ends in 'OPERAND_UID is null AND OPERAND_TYPE is null'.
		if (operandUID != null) {
			query += " AND " + FIELD_OPERAND_UID + "=" + SQLHelper.getSQLEncodingForStringValue(operandUID);
		} else {
			query += " AND " + FIELD_OPERAND_UID + " is null" ;
		}
		if (operandType != null) {
			query += " AND " + FIELD_OPERAND_TYPE + "=" + SQLHelper.getSQLEncodingForStringValue(operandType);

		} else {
			query += " AND " + FIELD_OPERAND_TYPE + " is null";
		}
		return executeQueryAndConvertResultSetToEOPermissionList(query, rc);
	}
	
	/**
	 * Returns all permissions
	 */
	public List<EOPermission> getAllPermissions(final IRequestContext rc ) throws EXDatabaseException {
		final String query = SELECT_QUERY_START;
		return executeQueryAndConvertResultSetToEOPermissionList(query, rc);
	}

	/**
	 * Inserts a permission.
	 * 
	 * @return number of affected rows.
	 */
	public int insertPermission(final EOPermission p_content, final IRequestContext rc) throws EXDatabaseException {

		// Each column is paired with its value and SQL type; OWNER_TYPE is the only INTEGER
		// column.
		final ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
		values.add(FIELD_PERMISSION_UID, p_content.getPermissionUID(), SQLNativeType.STRING);
		values.add(FIELD_SUB_SET_UID, p_content.getSubSetUID(), SQLNativeType.STRING);
		values.add(FIELD_SUB_SET_TYPE, p_content.getSubSetType(), SQLNativeType.STRING);
		values.add(FIELD_OPERAND_UID, p_content.getOperandUID(), SQLNativeType.STRING);
		values.add(FIELD_OPERAND_TYPE, p_content.getOperandType(), SQLNativeType.STRING);
		values.add(FIELD_OPERATION, p_content.getOperation(), SQLNativeType.STRING);
		values.add(FIELD_OPERATION2, p_content.getOperation2(), SQLNativeType.STRING);
		values.add(FIELD_OWNER_ID, p_content.getOwnerID(), SQLNativeType.STRING);
		values.add(FIELD_OWNER_TYPE, p_content.getOwnerType(), SQLNativeType.INTEGER);
		int affectedRows = 0;
		// On success the row count from insertRow is returned. A duplicate key is not thrown: the
		// transaction is committed, a debug message lists the values, and 0 is returned because
		// affectedRows keeps its initial value. Any other EXDatabaseException leaves the method
		// before commit.
		try {
			rc.getTransactionController().beginTransaction();
			affectedRows = rc.getDatabaseConnection().insertRow(TABLE_PERMISSION, values);
			rc.getTransactionController().commit();
		} catch (final EXDuplicateKeyException e) {
			rc.getTransactionController().commit();
			if (logger.isDebugEnabled()) {
				logger.debug("insertPermission() - skipped permission insert because permission with equal key already exists " + values.getNameValueListForLogMessage());
			}
		}
		return affectedRows;
	}

	/**
	 * Deletes a permission
	 */
	public int deletePermission(final EOPermission p_permission, final IRequestContext rc) throws EXDatabaseException {
		try {
			rc.getTransactionController().beginTransaction();
			// Only PERMISSION_UID selects the row; the other fields of the given permission are
			// ignored.
			final String deleteStatement = "DELETE FROM " + TABLE_PERMISSION + " WHERE " + FIELD_PERMISSION_UID + "=" + SQLHelper.getSQLEncodingForStringValue(p_permission.getPermissionUID());
			final int affectedRows = rc.getDatabaseConnection().executeUpdate(deleteStatement);
			rc.getTransactionController().commit();
			return affectedRows;
		} catch (final EXForeignKeyViolationException e) {
			if(logger.isDebugEnabled()) {
				logger.debug("deletePermission() - foreign key violation while deleting data", e);
			}
			return 0;
		}
	}

	/**
	 * Deletes all permissions of a specific sub set
	 */
	public int deleteAllPermissions(final String p_subSetType, final String p_subSetUID, final IRequestContext rc) {
		int affectedRows = 0;
		// SQLHelper builds the DELETE with both sub set columns as keys; the parameters come type
		// first, then UID, the reverse of getPermissionsOfSubSet.
		final SQLHelper sqlHelper = new SQLHelper(TABLE_PERMISSION);
		sqlHelper.addKey(FIELD_SUB_SET_UID, p_subSetUID);
		sqlHelper.addKey(FIELD_SUB_SET_TYPE, p_subSetType);

		// Any EXDatabaseException is logged at error level rather than thrown; if executeUpdate
		// fails, 0 is returned.
		try {
			rc.getTransactionController().beginTransaction();
			affectedRows = rc.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
			rc.getTransactionController().commit();
		} catch (final EXDatabaseException e) {
			logger.error("could not execute", e);
		}
		return affectedRows;
	}

	/**
	 * checks if mandatory permission roles exist in core.
	 */
	@Override
	public boolean checkMandatoryData(final DatabaseConnectionIF db) throws EXDatabaseException {
		//check if mandatory role objects exist in core
		for (final EOPermission mandatoryPermission : PSCPermissionConstants.getMandatoryPermissions()) {
			// Returns false at the first mandatory permission UID not found; an empty mandatory
			// list yields true.
			if (!permissionExists(mandatoryPermission.getPermissionUID(), db)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void initTables(final DatabaseConnectionIF db) throws EXDatabaseException {
		//check if the permission data exist. if they don't, create them.

		db.beginTransaction();

		//insert missing permissions
		for (final EOPermission permission : PSCPermissionConstants.getMandatoryPermissions()) {//all mandatory permissions
			// Only permissions whose UID is absent are inserted, so running initTables again on a
			// filled table inserts nothing.
			if (!permissionExists(permission.getPermissionUID(), db)) {//permission does not exist
				insertPermission(permission, db);
			}
		}
		db.commit();
	}

	private boolean permissionExists(final String permissionUID, final DatabaseConnectionIF db) throws EXDatabaseException {
		// Counts rows with the given UID; the first column of the single result row holds the
		// count, and any count above 0 means the permission exists.
		final String query = "SELECT COUNT(*) FROM " + TABLE_PERMISSION + " WHERE " + FIELD_PERMISSION_UID + "=" + SQLHelper.getSQLEncodingForStringValue(permissionUID);
		db.beginTransaction();
		final ResultSet result = db.executeQuery(query);
		db.commit();
		try {
			boolean permissionFound = false;
			if (result.next()) {
				final int count = result.getInt(1);//count
				if (count > 0) {
					permissionFound = true;
				}
			}
			result.close();
			return permissionFound;
		} catch (final SQLException e) {
			throw db.handleSQLException(e, query);
		}
	}

	/**
	 * Same insert as the request-context variant, but the transaction is begun and committed on
	 * the given connection, which lets initTables use it without an IRequestContext. A duplicate
	 * key is committed, logged with its exception at debug level, and yields 0.
	 */
	public int insertPermission(final EOPermission permission, final DatabaseConnectionIF db) throws EXDatabaseException {
		final ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
		values.add(FIELD_PERMISSION_UID, permission.getPermissionUID(), SQLNativeType.STRING);
		values.add(FIELD_SUB_SET_UID, permission.getSubSetUID(), SQLNativeType.STRING);
		values.add(FIELD_SUB_SET_TYPE, permission.getSubSetType(), SQLNativeType.STRING);
		values.add(FIELD_OPERAND_UID, permission.getOperandUID(), SQLNativeType.STRING);
		values.add(FIELD_OPERAND_TYPE, permission.getOperandType(), SQLNativeType.STRING);
		values.add(FIELD_OPERATION, permission.getOperation(), SQLNativeType.STRING);
		values.add(FIELD_OPERATION2, permission.getOperation2(), SQLNativeType.STRING);
		values.add(FIELD_OWNER_ID, permission.getOwnerID(), SQLNativeType.STRING);
		values.add(FIELD_OWNER_TYPE, permission.getOwnerType(), SQLNativeType.INTEGER);
		int affectedRows = 0;
		try {
			db.beginTransaction();
			affectedRows = db.insertRow(TABLE_PERMISSION, values);
			db.commit();
		} catch (final EXDuplicateKeyException e) {
			db.commit();
			if (logger.isDebugEnabled()) {
				logger.debug("insertPermission() - permission with this key already exists", e);
			}
		}
		return affectedRows;
	}
}
