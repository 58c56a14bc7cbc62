/*
 * Persists and queries lock records in the FRM_LOCK table. Each record names a lock type, a locked
 * item by UID and type, and the client, user and creation time within a project. addLock,
 * removeLock, removeLocksForClient, deleteAllOfProject and getUIDsOfAllLocks each wrap their
 * statement in beginTransaction and commit on the context's transaction controller, while the
 * other reads run directly on the connection. The reads build SELECT text with values encoded by
 * SQLHelper.getSQLEncodingForStringValue, step through the ResultSet and construct EOLock objects.
 * Columns they do not select are filled from the method's own arguments.
 */
package com.velrevia.cockpit.frame.server.database;

import com.velrevia.cockpit.frame.shared.message.EOLock;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;

public class DBLockTableMgr {

	/**
	 * These constants serve both as names in the SQL text and as ResultSet column labels when rows
	 * are read back.
	 */
	private static final String TABLE_LOCK = "FRM_LOCK";
	private static final String FIELD_LOCK_UID = "LOCK_UID";
	private static final String FIELD_PROJECT_UID = "PROJECT_UID";
	private static final String FIELD_LOCK_TYPE_ID = "LOCK_TYPE_ID";
	private static final String FIELD_LOCKED_ITEM_UID = "LOCKED_ITEM_UID";
	private static final String FIELD_LOCKED_ITEM_TYPE = "LOCKED_ITEM_TYPE";
	private static final String FIELD_CLIENT_NAME = "CLIENT_NAME";
	private static final String FIELD_USER_NAME = "USER_NAME";
	private static final String FIELD_CREATION_TIME = "CREATION_TIME";

	public void addLock(EOLock lock, IRequestContext context) throws EXDatabaseException {
		assert lock != null : "lock can't be null!";
		assert context != null : "context can't be null!";

		ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
		// Seven columns are bound as strings and the creation time as a TIMESTAMP. The lock UID is
		// taken from the EOLock, so the caller supplies it.
		values.add(FIELD_LOCK_UID, lock.getUID(), SQLNativeType.STRING);
		values.add(FIELD_PROJECT_UID, lock.getProjectUID(), SQLNativeType.STRING);
		values.add(FIELD_LOCK_TYPE_ID, lock.getLockTypeID(), SQLNativeType.STRING);
		values.add(FIELD_LOCKED_ITEM_UID, lock.getLockedItemUID(), SQLNativeType.STRING);
		values.add(FIELD_LOCKED_ITEM_TYPE, lock.getLockedItemType(), SQLNativeType.STRING);
		values.add(FIELD_CLIENT_NAME, lock.getClientName(), SQLNativeType.STRING);
		values.add(FIELD_USER_NAME, lock.getUserName(), SQLNativeType.STRING);
		values.add(FIELD_CREATION_TIME, lock.getCreationTime(), SQLNativeType.TIMESTAMP);

		// If insertRow throws, the exception propagates before commit is reached. Ending the open
		// transaction is then left to whoever handles the exception.
		context.getTransactionController().beginTransaction();
		context.getDatabaseConnection().insertRow(TABLE_LOCK, values);
		context.getTransactionController().commit();
	}

	public void removeLock(EOLock lock, IRequestContext context) throws EXDatabaseException {
		assert lock != null : "lock can't be null!";
		assert context != null : "context can't be null!";

		// The delete is keyed only on project and lock UID; the lock's other fields are not
		// checked. No row count is returned, so removing a lock that is absent passes silently.
		SQLHelper sqlHelper = new SQLHelper(TABLE_LOCK);
		sqlHelper.addKey(FIELD_PROJECT_UID, lock.getProjectUID());
		sqlHelper.addKey(FIELD_LOCK_UID, lock.getUID());

		context.getTransactionController().beginTransaction();
		context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
		context.getTransactionController().commit();
	}

	public EOLock getLock(String lockUID, String projectUID, IRequestContext context) throws EXDatabaseException {
		assert lockUID != null : "lockUID can't be null!";
		assert projectUID != null : "projectUID can't be null!";
		assert context != null : "context can't be null!";

		// Selects the six columns not already known. The lock UID and project UID of the returned
		// EOLock come from the arguments.
		String SQL = new StringBuilder("SELECT ").append(FIELD_LOCK_TYPE_ID).append(", ").append(FIELD_LOCKED_ITEM_UID).append(", ")
				.append(FIELD_LOCKED_ITEM_TYPE).append(", ").append(FIELD_CLIENT_NAME).append(", ").append(FIELD_USER_NAME).append(", ")
				.append(FIELD_CREATION_TIME).append(" FROM ").append(TABLE_LOCK).append(" WHERE ").append(FIELD_LOCK_UID).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(lockUID)).append(" AND ").append(FIELD_PROJECT_UID).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(projectUID)).toString();

		ResultSet result = context.getDatabaseConnection().executeQuery(SQL);

		try {
			// Only the first matching row is used. When nothing matches, the result set is closed
			// and null is returned.
			if (result.next()) {
				String lockTypeID = result.getString(FIELD_LOCK_TYPE_ID);
				String lockedItemUID = result.getString(FIELD_LOCKED_ITEM_UID);
				String lockedItemType = result.getString(FIELD_LOCKED_ITEM_TYPE);
				String clientName = result.getString(FIELD_CLIENT_NAME);
				String userName = result.getString(FIELD_USER_NAME);
				Timestamp creationTime = result.getTimestamp(FIELD_CREATION_TIME);

				EOLock lock = new EOLock(lockUID, projectUID, lockTypeID, lockedItemUID, lockedItemType, clientName, userName, creationTime);

				result.close();
				return lock;
			}

			result.close();
			return null;
		} catch (SQLException e) {
			// The SQL text is passed along with the exception so the handler can include it in the
			// resulting EXDatabaseException.
			throw context.getDatabaseConnection().handleSQLException(e, SQL);
		}
	}

	public EOList<EOLock> getLocks(String lockTypeID, String lockedItemUID, String lockedItemType, String projectUID, IRequestContext context)
			throws EXDatabaseException {
		assert lockTypeID != null : "lockTypeID can't be null!";
		assert lockedItemUID != null : "lockedItemUID can't be null!";
		assert lockedItemType != null : "lockedItemType can't be null!";
		assert projectUID != null : "projectUID can't be null!";
		assert context != null : "context can't be null!";

		// Only four columns are selected, because lock type, item UID, item type and project are
		// fixed by the WHERE clause. Those four are filled from the arguments when each EOLock is
		// built.
		String SQL = new StringBuilder("SELECT ").append(FIELD_LOCK_UID).append(", ").append(FIELD_CLIENT_NAME).append(", ").append(FIELD_USER_NAME)
				.append(", ").append(FIELD_CREATION_TIME).append(" FROM ").append(TABLE_LOCK).append(" WHERE ").append(FIELD_LOCK_TYPE_ID).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(lockTypeID)).append(" AND ").append(FIELD_LOCKED_ITEM_UID).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(lockedItemUID)).append(" AND ").append(FIELD_LOCKED_ITEM_TYPE).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(lockedItemType)).append(" AND ").append(FIELD_PROJECT_UID).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(projectUID)).toString();

		ResultSet result = context.getDatabaseConnection().executeQuery(SQL);
		EOList<EOLock> lockList = new EOList<EOLock>();

		try {
			// No matching rows yields an empty list, not null. Every matching row becomes one
			// EOLock, in the order the database returns them.
			while (result.next()) {
				String lockUID = result.getString(FIELD_LOCK_UID);
				String clientName = result.getString(FIELD_CLIENT_NAME);
				String userName = result.getString(FIELD_USER_NAME);
				Timestamp creationTime = result.getTimestamp(FIELD_CREATION_TIME);

				EOLock lock = new EOLock(lockUID, projectUID, lockTypeID, lockedItemUID, lockedItemType, clientName, userName, creationTime);

				lockList.add(lock);
			}

			result.close();
			return lockList;
		} catch (SQLException e) {
			throw context.getDatabaseConnection().handleSQLException(e, SQL);
		}
	}

	public EOList getLocksForItem(String lockedItemUID, String lockedItemType, String projectUID, IRequestContext context) throws EXDatabaseException {
		assert lockedItemUID != null : "lockedItemUID can't be null!";
		assert lockedItemType != null : "lockedItemType can't be null!";
		assert projectUID != null : "projectUID can't be null!";
		assert context != null : "context can't be null!";

		// Unlike getLocks, the lock type is not part of the filter. It is selected and read per
		// row, so locks of every type on the item are returned.
		String SQL = new StringBuilder("SELECT ").append(FIELD_LOCK_UID).append(", ").append(FIELD_LOCK_TYPE_ID).append(", ").append(FIELD_CLIENT_NAME)
				.append(", ").append(FIELD_USER_NAME).append(", ").append(FIELD_CREATION_TIME).append(" FROM ").append(TABLE_LOCK).append(" WHERE ")
				.append(FIELD_LOCKED_ITEM_UID).append(" = ").append(SQLHelper.getSQLEncodingForStringValue(lockedItemUID)).append(" AND ")
				.append(FIELD_LOCKED_ITEM_TYPE).append(" = ").append(SQLHelper.getSQLEncodingForStringValue(lockedItemType)).append(" AND ")
				.append(FIELD_PROJECT_UID).append(" = ").append(SQLHelper.getSQLEncodingForStringValue(projectUID)).toString();

		ResultSet result = context.getDatabaseConnection().executeQuery(SQL);
		EOList locks = new EOList();

		try {
			// Item UID, item type and project come from the arguments for each row; the lock UID,
			// type, client, user and time come from the row.
			while (result.next()) {
				String lockUID = result.getString(FIELD_LOCK_UID);
				String lockTypeID = result.getString(FIELD_LOCK_TYPE_ID);
				String clientName = result.getString(FIELD_CLIENT_NAME);
				String userName = result.getString(FIELD_USER_NAME);
				Timestamp creationTime = result.getTimestamp(FIELD_CREATION_TIME);

				EOLock lock = new EOLock(lockUID, projectUID, lockTypeID, lockedItemUID, lockedItemType, clientName, userName, creationTime);

				locks.add(lock);
			}

			result.close();
			return locks;
		} catch (SQLException e) {
			throw context.getDatabaseConnection().handleSQLException(e, SQL);
		}
	}

	public void removeLocksForClient(String clientName, String projectUID, IRequestContext context) throws EXDatabaseException {
		assert clientName != null : "clientName can't be null!";
		assert projectUID != null : "projectUID can't be null!";
		assert context != null : "context can't be null!";

		// Removes every lock the client holds in the project, whatever its type or item, inside
		// its own transaction.
		SQLHelper sqlHelper = new SQLHelper(TABLE_LOCK);
		sqlHelper.addKey(FIELD_PROJECT_UID, projectUID);
		sqlHelper.addKey(FIELD_CLIENT_NAME, clientName);

		context.getTransactionController().beginTransaction();
		context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
		context.getTransactionController().commit();
	}

	/**
	 * Deletes all locks of a certain project.
	 * 
	 * @param projectUID
	 *            The projectUID
	 * @throws EXDatabaseException
	 */
	public void deleteAllOfProject(String projectUID, IRequestContext rc) throws EXDatabaseException {
		// Deletes every lock row of the project in its own transaction. The affected row count is
		// discarded.
		SQLHelper helper = new SQLHelper(TABLE_LOCK);
		helper.addKey(FIELD_PROJECT_UID, projectUID);
		String sql = helper.getDeleteSQL();
		rc.getTransactionController().beginTransaction();
		rc.getDatabaseConnection().executeUpdate(sql);
		rc.getTransactionController().commit();
	}

	/**
	 * Gets the UIDs of all locks of a certain project.
	 * 
	 * @param projectUID
	 *            The project UID
	 * @return The UIDs of all locks of a certain project
	 * @throws EXDatabaseException
	 * @throws SQLException
	 */
	public Collection<String> getUIDsOfAllLocks(String projectUID, IRequestContext rc) throws EXDatabaseException, SQLException {
		// A HashSet is used, so duplicate UIDs collapse into one entry and no order is kept. An
		// empty project yields an empty set.
		Collection<String> ids = new HashSet<String>();
		String sql = new StringBuilder("SELECT ").append(FIELD_LOCK_UID).append(" FROM ").append(TABLE_LOCK).append(" WHERE ").append(FIELD_PROJECT_UID)
				.append(" = ").append(SQLHelper.getSQLEncodingForStringValue(projectUID)).append(" ").toString();
		// The SELECT runs inside a transaction that is committed after all rows are read. An
		// SQLException from next or getString is not converted here; it propagates as declared,
		// before close and commit run.
		rc.getTransactionController().beginTransaction();
		ResultSet result = rc.getDatabaseConnection().executeQuery(sql);
		while (result.next()) {
			String uid = result.getString(FIELD_LOCK_UID);
			ids.add(uid);
		}
		result.close();
		rc.getTransactionController().commit();
		return ids;
	}

	/**
	 * gets all locks of the server.
	 * 
	 * @param context
	 *            the request context
	 * @return a list of all locks on the server in the generic eo format
	 * @throws EXDatabaseException
	 */
	public EOList<EOLock> getAllLocks(IRequestContext context) throws EXDatabaseException {
		// There is no WHERE clause, so locks of every project are returned. The project UID of
		// each lock is read from its own row.
		EOList<EOLock> locks = new EOList<EOLock>();

		String sql = new StringBuilder("SELECT ").append(FIELD_LOCK_UID).append(", ").append(FIELD_LOCK_TYPE_ID).append(", ").append(FIELD_CLIENT_NAME)
				.append(", ").append(FIELD_USER_NAME).append(", ").append(FIELD_PROJECT_UID).append(", ").append(FIELD_LOCKED_ITEM_UID).append(", ")
				.append(FIELD_LOCKED_ITEM_TYPE).append(", ").append(FIELD_CREATION_TIME).append(" FROM ").append(TABLE_LOCK).toString();

		ResultSet result = context.getDatabaseConnection().executeQuery(sql);

		try {
			while (result.next()) {
				String lockUID = result.getString(FIELD_LOCK_UID);
				String lockTypeID = result.getString(FIELD_LOCK_TYPE_ID);
				String clientName = result.getString(FIELD_CLIENT_NAME);
				String userName = result.getString(FIELD_USER_NAME);
				String projectUID = result.getString(FIELD_PROJECT_UID);
				String lockedItemType = result.getString(FIELD_LOCKED_ITEM_TYPE);
				String lockedItemUID = result.getString(FIELD_LOCKED_ITEM_UID);
				Timestamp creationTime = result.getTimestamp(FIELD_CREATION_TIME);

				EOLock lock = new EOLock(lockUID, projectUID, lockTypeID, lockedItemUID, lockedItemType, clientName, userName, creationTime);
				locks.add(lock);
			}
			// The result set is closed after the last row. An SQLException during reading is
			// turned into EXDatabaseException together with the SQL text.
			result.close();
		} catch (SQLException se) {
			throw context.getDatabaseConnection().handleSQLException(se, sql);
		}

		return locks;
	}

	/**
	 * Gets all locks of a certain project
	 * 
	 * @param projectUID
	 *            The project UID
	 * @param context
	 *            The request context
	 * @return A list of locks
	 * @throws EXDatabaseException
	 */
	public EOList<EOLock> getAllLocksOfProject(String projectUID, IRequestContext context) throws EXDatabaseException {
		EOList<EOLock> locks = new EOList<EOLock>();

		// The query filters on the project, yet the project UID is read back from each row into
		// projectUIDOfLock instead of being taken from the argument.
		String sql = new StringBuilder("SELECT ").append(FIELD_LOCK_UID).append(", ").append(FIELD_LOCK_TYPE_ID).append(", ").append(FIELD_CLIENT_NAME)
				.append(", ").append(FIELD_USER_NAME).append(", ").append(FIELD_PROJECT_UID).append(", ").append(FIELD_LOCKED_ITEM_UID).append(", ")
				.append(FIELD_LOCKED_ITEM_TYPE).append(", ").append(FIELD_CREATION_TIME).append(" FROM ").append(TABLE_LOCK).append(" WHERE ")
				.append(FIELD_PROJECT_UID).append(" = ").append(SQLHelper.getSQLEncodingForStringValue(projectUID)).append(" ").toString();

		ResultSet result = context.getDatabaseConnection().executeQuery(sql);

		try {
			while (result.next()) {
				String lockUID = result.getString(FIELD_LOCK_UID);
				String lockTypeID = result.getString(FIELD_LOCK_TYPE_ID);
				String clientName = result.getString(FIELD_CLIENT_NAME);
				String userName = result.getString(FIELD_USER_NAME);
				String projectUIDOfLock = result.getString(FIELD_PROJECT_UID);
				String lockedItemType = result.getString(FIELD_LOCKED_ITEM_TYPE);
				String lockedItemUID = result.getString(FIELD_LOCKED_ITEM_UID);
				Timestamp creationTime = result.getTimestamp(FIELD_CREATION_TIME);

				// Every field of the EOLock comes from the row, so the method builds locks the
				// same way as getAllLocks, restricted to one project.
				EOLock lock = new EOLock(lockUID, projectUIDOfLock, lockTypeID, lockedItemUID, lockedItemType, clientName, userName, creationTime);
				locks.add(lock);
			}
			result.close();
		} catch (SQLException se) {
			throw context.getDatabaseConnection().handleSQLException(se, sql);
		}

		return locks;
	}
}
