/*
 * Keeps the PF_LOCKS table, where each row records that a workspace of a project holds a lock,
 * identified by the lock's canonical string. addLocks writes one row per lock. One removeLocks
 * overload deletes the listed locks, and the other deletes every lock a workspace holds in a
 * project. hasLock, hasLocks and getLockIDs answer existence and lookup questions with hand-built
 * SELECT strings whose quoted values go through escape, while the deletes come from SQLHelper.
 * getLocks turns a project's rows back into EOPlatformLock objects grouped per workspace.
 */
package com.velrevia.cockpit.frame.server.platform.database;

import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTriple;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DBPlatformLocksTableManager {

	private static final String TABLE_NAME = "PF_LOCKS"; //$NON-NLS-1$
	private static final String FIELD_PROJECTUID = "PROJECT_UID"; //$NON-NLS-1$
	private static final String FIELD_LOCKID = "LOCK_ID"; //$NON-NLS-1$
	private static final String FIELD_WORKSPACEUID = "WORKSPACE_UID"; //$NON-NLS-1$
	
	public DBPlatformLocksTableManager() {
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		// For example x'y becomes x''y. A null is returned unchanged and then appears as the text
		// null inside the quotes.
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Counts rows for this project and lock ID across all workspaces, so a lock held by any
	 * workspace counts.
	 */
	public boolean hasLock(String projectUID, String lockID, IRequestContext context) throws EXDatabaseException {
		String sql	=	"SELECT " + //$NON-NLS-1$ 
			"COUNT(*) " + //$NON-NLS-1$
			" FROM " + DBPlatformLocksTableManager.TABLE_NAME + //$NON-NLS-1$ 
			" WHERE " + DBPlatformLocksTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "'" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			" AND " + DBPlatformLocksTableManager.FIELD_LOCKID + "='" + escape(lockID) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);

		// -1 marks that no row has been read yet; COUNT(*) normally returns exactly one row, which
		// the assertion checks.
		int numberOfLocks = -1;

		try {
			while (resultSet.next()) {
				assert numberOfLocks == -1;
				numberOfLocks = resultSet.getInt(1); // fetched number of locks
			}
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"error while checking locks", e); //$NON-NLS-1$
		}
		

		// Only a count of exactly 0 gives false. A positive count gives true, and so does -1 when
		// no row came back.
		if (numberOfLocks != 0) {
			return true;

		}

		return false;
	}
	
	/**
	 * Runs one DELETE per lock rather than a single statement; an empty collection executes
	 * nothing.
	 */
	public void removeLocks(String projectUID, String workspaceUID, Collection<EOPlatformLock> locks, IRequestContext context) throws EXDatabaseException {
		
		SQLHelper sqlHelper = new SQLHelper(DBPlatformLocksTableManager.TABLE_NAME);
		
		for (EOPlatformLock lock : locks) {
			// The same helper serves every iteration, so reset is called before the keys of each
			// lock are added.
			sqlHelper.reset();
			sqlHelper.addKey(DBPlatformLocksTableManager.FIELD_PROJECTUID, projectUID);
			// Locks are matched by their canonical string, the same form addLocks stores in
			// LOCK_ID.
			sqlHelper.addKey(DBPlatformLocksTableManager.FIELD_LOCKID, lock.getCanonicalString());
			sqlHelper.addKey(DBPlatformLocksTableManager.FIELD_WORKSPACEUID, workspaceUID);

			context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());		
		}
	}
	
	/**
	 * Deletes every lock the workspace holds in the project, whatever its lock ID.
	 */
	public void removeLocks(String projectUID, String workspaceUID, IRequestContext context) throws EXDatabaseException {
		
		SQLHelper sqlHelper = new SQLHelper(DBPlatformLocksTableManager.TABLE_NAME);
		sqlHelper.addKey(DBPlatformLocksTableManager.FIELD_PROJECTUID, projectUID);
		sqlHelper.addKey(DBPlatformLocksTableManager.FIELD_WORKSPACEUID, workspaceUID);
		
		context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());		
	}
	
	/**
	 * Looks across all projects, since only the workspace UID is in the WHERE clause.
	 */
	public boolean hasLocks(String workspaceUID, IRequestContext context) throws EXDatabaseException {
		
		String sql	=	"SELECT * " + //$NON-NLS-1$
			" FROM " + DBPlatformLocksTableManager.TABLE_NAME + //$NON-NLS-1$
			" WHERE " + DBPlatformLocksTableManager.FIELD_WORKSPACEUID + "='" + escape(workspaceUID) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);

		boolean hasLocks = false;

		try {
			// The flag ends the loop after the first row. Because next() comes first in the
			// condition, it is still called once more before the flag is tested.
			while (resultSet.next() && !hasLocks) {
				hasLocks = true;
			}
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"error while checking locks of workspace " + workspaceUID, e); //$NON-NLS-1$
		} 
		
		return hasLocks;
	}
	
	/**
	 * Inserts one row per lock, each carrying the same project and workspace UIDs; no check is
	 * made for an identical existing row, and an empty collection inserts nothing.
	 */
	public void addLocks(String projectUID, String workspaceUID, Collection<EOPlatformLock> locks, IRequestContext context) throws EXDatabaseException {
		for (EOPlatformLock lock : locks) {
			ColumnValueTypeTripleList rowToInsert = new ColumnValueTypeTripleList();
			ColumnValueTypeTriple projectUIDEntry = new ColumnValueTypeTriple(DBPlatformLocksTableManager.FIELD_PROJECTUID, projectUID, SQLNativeType.STRING);
			ColumnValueTypeTriple workspaceUIDEntry = new ColumnValueTypeTriple(DBPlatformLocksTableManager.FIELD_WORKSPACEUID, workspaceUID, SQLNativeType.STRING);
			ColumnValueTypeTriple lockIDEntry = new ColumnValueTypeTriple(DBPlatformLocksTableManager.FIELD_LOCKID,  lock.getCanonicalString(), SQLNativeType.STRING);
			
			rowToInsert.add(projectUIDEntry);
			rowToInsert.add(workspaceUIDEntry);
			rowToInsert.add(lockIDEntry);
			
			context.getDatabaseConnection().insertRow(DBPlatformLocksTableManager.TABLE_NAME, rowToInsert);	
		}
	}
	
	
	/**
	 * Takes the workspace UID first and the project UID second, the reverse of the other methods
	 * here.
	 */
	public Collection<String> getLockIDs(String workspaceUID, String projectUID, IRequestContext context) throws EXDatabaseException {
		String sql	=	"SELECT " + //$NON-NLS-1$
			DBPlatformLocksTableManager.FIELD_LOCKID +
			" FROM " + DBPlatformLocksTableManager.TABLE_NAME + //$NON-NLS-1$
			" WHERE " + DBPlatformLocksTableManager.FIELD_WORKSPACEUID + "='" + escape(workspaceUID) + "'" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			" AND " + DBPlatformLocksTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);
		Collection<String> lockIDs = new ArrayList<String>();
		
		try {
			while (resultSet.next()) {
				String id = resultSet.getString(DBPlatformLocksTableManager.FIELD_LOCKID);
				lockIDs.add(id);
			}  
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"error while getting lock ids", e); //$NON-NLS-1$
		} 
		
		return lockIDs;
	}
	
	public EOList <EOList<EOPlatformLock>> getLocks(String projectUID, IRequestContext context) throws EXDatabaseException {
		
		String sql	=	"SELECT * " + //$NON-NLS-1$
			" FROM " + DBPlatformLocksTableManager.TABLE_NAME + //$NON-NLS-1$
			" WHERE " + DBPlatformLocksTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);
		
		// Groups rows by workspace UID. The outer list is filled from the HashMap's values, so
		// workspaces do not come back in row order, while locks keep row order inside each inner
		// list.
		Map<String, EOList<EOPlatformLock>> workspaceUID_locklist = new HashMap<String, EOList<EOPlatformLock>>();

		try {
			while (resultSet.next()) {	
				String workspaceUID = resultSet.getString(DBPlatformLocksTableManager.FIELD_WORKSPACEUID);
				String lockID = resultSet.getString(DBPlatformLocksTableManager.FIELD_LOCKID);
				// Rebuilds the lock from its stored canonical string with null as the first
				// argument, whereas getLockLogs in the modification log passes the commit UID
				// there.
				EOPlatformLock lock = EOPlatformLock.createLockFromCanonicalString(null, lockID);
				
				EOList<EOPlatformLock> locklist = workspaceUID_locklist.get(workspaceUID);
				if(locklist == null) {
					locklist = new EOList<EOPlatformLock>();
					// The workspace UID is kept as the inner list's role, because the returned
					// list of lists carries no map keys.
					locklist.setRole(workspaceUID);
					workspaceUID_locklist.put(workspaceUID, locklist);
				}
				
				locklist.add(lock);
			}
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"error while checking workspace informations of project " + projectUID, e); //$NON-NLS-1$
		} 
				
		EOList <EOList<EOPlatformLock>> list = new EOList<EOList<EOPlatformLock>>();
		for (EOList<EOPlatformLock> locklist : workspaceUID_locklist.values()) {
			list.add(locklist);
		}
		
		return list;
	}
	
	/**
	 * Removes the lock rows of the project for every workspace.
	 */
	public void deleteAllOfProject(String projectUID, IRequestContext context) throws EXDatabaseException {
		SQLHelper sqlHelper = new SQLHelper(DBPlatformLocksTableManager.TABLE_NAME);
		sqlHelper.addKey(DBPlatformLocksTableManager.FIELD_PROJECTUID, projectUID);
		
		context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
	}

}
