/*
 * Records in the PF_MOD_LOG table which commit UID is tied to a lock ID within a project.
 * updateCommitUID goes through getCommitUID: it reads first, then either inserts a new row or
 * rewrites the commit UID of the existing one, so repeated calls for the same project and lock
 * keep one row. getLockLogs returns all of a project's entries as EOPlatformLock objects built
 * from the lock ID and commit UID, and deleteAllOfProject clears them.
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

public class DBPlatformModificationLogTableManager {

	private static final String TABLE_NAME = "PF_MOD_LOG"; //$NON-NLS-1$
	private static final String FIELD_PROJECTUID = "PROJECT_UID"; //$NON-NLS-1$
	private static final String FIELD_LOCKID = "LOCK_ID"; //$NON-NLS-1$
	private static final String FIELD_COMMITUID = "COMMIT_UID"; //$NON-NLS-1$

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		// For example x'y becomes x''y. A null is returned unchanged and is then written as the
		// text null inside the quotes.
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public String getCommitUID(String projectUID, String lockID, IRequestContext context) throws EXDatabaseException {
		String sql	=	
			"SELECT " + //$NON-NLS-1$
			DBPlatformModificationLogTableManager.FIELD_COMMITUID + 
			" FROM " + DBPlatformModificationLogTableManager.TABLE_NAME + //$NON-NLS-1$
			" WHERE " + DBPlatformModificationLogTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "' " +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			" AND " + DBPlatformModificationLogTableManager.FIELD_LOCKID + "='" + escape(lockID) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);
		
		String commitUID = null;
		try {
			// If several rows match, the last commit UID read wins; the assertion states that only
			// one is expected. With no row the result stays null.
			while (resultSet.next()) {
				assert commitUID == null;
				commitUID = resultSet.getString(DBPlatformModificationLogTableManager.FIELD_COMMITUID);
			}
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"can not read from table " + DBPlatformModificationLogTableManager.TABLE_NAME, e); //$NON-NLS-1$
		} 
		
		return commitUID;
	}
	
	public void updateCommitUID(String projectUID, String lockID, String commitID, IRequestContext context) throws EXDatabaseException {
		ColumnValueTypeTriple projectUIDTriple = new ColumnValueTypeTriple(DBPlatformModificationLogTableManager.FIELD_PROJECTUID,  projectUID, SQLNativeType.STRING);
		ColumnValueTypeTriple lockUDTriple     = new ColumnValueTypeTriple(DBPlatformModificationLogTableManager.FIELD_LOCKID,      lockID,     SQLNativeType.STRING);
		ColumnValueTypeTriple commitUIDTriple  = new ColumnValueTypeTriple(DBPlatformModificationLogTableManager.FIELD_COMMITUID,   commitID,    SQLNativeType.STRING);
			
		// A null here means either that no row exists or that the stored COMMIT_UID is null, and
		// both cases take the insert branch.
		if (getCommitUID(projectUID, lockID, context) == null) {
			ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
			values.add(projectUIDTriple);
			values.add(lockUDTriple);
			values.add(commitUIDTriple);
				
			context.getDatabaseConnection().insertRow(DBPlatformModificationLogTableManager.TABLE_NAME, values);

		} else {
			// Project UID and lock ID are the keys of the UPDATE, and only the commit UID column
			// is rewritten.
			ColumnValueTypeTripleList keys = new ColumnValueTypeTripleList();
			keys.add(projectUIDTriple);
			keys.add(lockUDTriple);
			
			ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
			values.add(commitUIDTriple);
				
			context.getDatabaseConnection().updateRow(DBPlatformModificationLogTableManager.TABLE_NAME, values, keys);	
		}
	}
	
	public EOList<EOPlatformLock> getLockLogs(String projectUID, IRequestContext context) throws EXDatabaseException {
		String sql	=	"SELECT " + //$NON-NLS-1$
			"*  FROM " + DBPlatformModificationLogTableManager.TABLE_NAME + //$NON-NLS-1$
			" WHERE " + DBPlatformModificationLogTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);
		EOList<EOPlatformLock> list = new EOList<EOPlatformLock>();

		try {
			while (resultSet.next()) {
				String lockID = resultSet.getString(DBPlatformModificationLogTableManager.FIELD_LOCKID);
				String commitUID = resultSet.getString(DBPlatformModificationLogTableManager.FIELD_COMMITUID);
				
				// The commit UID is passed into the lock, so each returned lock carries the commit
				// it was last logged with.
				EOPlatformLock lock = EOPlatformLock.createLockFromCanonicalString(commitUID, lockID);
				list.add(lock);
			}
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"error while checking workspace informations of project " + projectUID, e); //$NON-NLS-1$
		} 

		return list;
	}
	
	/**
	 * Removes every log row of the project, whatever the lock ID.
	 */
	public void deleteAllOfProject(String projectUID, IRequestContext context) throws EXDatabaseException {
		SQLHelper sqlHelper = new SQLHelper(DBPlatformModificationLogTableManager.TABLE_NAME);
		sqlHelper.addKey(DBPlatformModificationLogTableManager.FIELD_PROJECTUID, projectUID);
		
		context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
	}
}
