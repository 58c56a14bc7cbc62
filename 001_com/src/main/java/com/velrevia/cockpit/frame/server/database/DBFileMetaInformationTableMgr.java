/*
 * Stores, fetches and deletes per-project file metadata rows in the FRM_FILE table, one row per
 * file UID and project UID holding a commit count, an optional original file name and a creation
 * time. Each method builds its own column list or SQL text and runs it on the database connection
 * of the passed request context. Read methods map rows back into EOFileMetaInformation objects.
 * Removal, single lookup and project-wide deletion wrap their statement in beginTransaction/commit
 * on the context's transaction controller, while the insert and the project-wide listing use the
 * connection without touching the transaction controller.
 */
package com.velrevia.cockpit.frame.server.database;

import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

public class DBFileMetaInformationTableMgr {

	

	/**
	 * Table and column names shared by all statements below; the insert and every query must agree
	 * on them.
	 */
	private static final String TABLE_FILE_META_INFORMATION 	= "FRM_FILE";
	
	private static final String FIELD_UID  						= "FILE_UID";
	private static final String FIELD_PROJECT_UID  				= "PROJECT_UID";
	private static final String FIELD_COMMIT_COUNT 				= "COMMIT_COUNT";
	private static final String FIELD_ORIGINAL_FILE_NAME		= "ORIGINAL_FILENAME";
	private static final String FIELD_CREATION_DATE				= "CREATION_DATE";


	/**
	 * Builds a typed column/value list and inserts exactly one row; the creation date arrives as
	 * milliseconds since the epoch and is wrapped in a Timestamp for the TIMESTAMP column.
	 */
	public void addFileMetaInformationItem(
			EOFileMetaInformation fileMetaInformationItem, IRequestContext context) throws EXDatabaseException {
		
		assert fileMetaInformationItem != null : "fileHistoryItem can't be null";
		assert context != null : "context can't be null";
		
		ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
    
        values.add(FIELD_UID, fileMetaInformationItem.getFileUID(), SQLNativeType.STRING);
        values.add(FIELD_PROJECT_UID, fileMetaInformationItem.getProjectUID(), SQLNativeType.STRING);
        values.add(FIELD_COMMIT_COUNT, fileMetaInformationItem.getCommitCount(),	SQLNativeType.INTEGER);
        final String originalFileName = fileMetaInformationItem.getOriginalFileName();
        // A null file name leaves the column out of the insert entirely, so the row gets whatever
        // the table supplies for a missing column instead of an explicit value.
        if(originalFileName!=null) {
        	values.add(FIELD_ORIGINAL_FILE_NAME, originalFileName,	SQLNativeType.STRING);
        }
        values.add(FIELD_CREATION_DATE, new Timestamp(fileMetaInformationItem.getCreationDate()),	SQLNativeType.TIMESTAMP);
         
        context.getDatabaseConnection().insertRow(TABLE_FILE_META_INFORMATION, values);  	
	}
	
	
	public void removeFileMetaInformationItem(String fileUID, String projectUID, IRequestContext context) 
			throws EXDatabaseException {
		
		assert fileUID != null : "file uid can't be null";
		assert projectUID != null : "project uid can't be null";
		assert context != null : "context can't be null";

		// Both UIDs go through SQLHelper.getSQLEncodingForStringValue before being concatenated
		// into the WHERE clause, so they are not inserted as raw text.
		String deleteStatement = 
			new StringBuilder()
				.append("DELETE FROM " + TABLE_FILE_META_INFORMATION + " WHERE " + FIELD_PROJECT_UID + "=")
				.append(SQLHelper.getSQLEncodingForStringValue(projectUID))
				.append(" AND " + FIELD_UID + "=")
				.append(SQLHelper.getSQLEncodingForStringValue(fileUID))
			.toString();
			
		context.getTransactionController().beginTransaction();	
		context.getDatabaseConnection().executeUpdate(deleteStatement);
		context.getTransactionController().commit();
	}
	
	/**
	 * Returns null when no row matches file and project UID; if several rows match, only the first
	 * one the result set yields is turned into an object.
	 */
	public EOFileMetaInformation getFileMetaInformationItem(String fileUID, String projectUID, IRequestContext context) throws EXDatabaseException {
		
		assert fileUID != null : "fileUID can't be null";
		assert projectUID != null : "projectUID can't be null";
		assert context != null : "context can't be null";
		
		String SQL =
			new StringBuilder()
				.append("SELECT " + FIELD_COMMIT_COUNT + "," + FIELD_ORIGINAL_FILE_NAME + "," + FIELD_CREATION_DATE + " FROM " + TABLE_FILE_META_INFORMATION + " WHERE " + FIELD_UID + "=")
				.append(SQLHelper.getSQLEncodingForStringValue(fileUID))
				.append(" AND " + FIELD_PROJECT_UID + "=")
				.append(SQLHelper.getSQLEncodingForStringValue(projectUID))
			.toString();
		
		context.getTransactionController().beginTransaction();
		ResultSet result = context.getDatabaseConnection().executeQuery(SQL);
				
		EOFileMetaInformation fileHistoryItem = null;
		try {
			if(result.next()) {
				final int 		commitCount 	= result.getInt(FIELD_COMMIT_COUNT);
				final String 	originalFilename 	= result.getString(FIELD_ORIGINAL_FILE_NAME);
				// getTime turns the stored Timestamp back into epoch milliseconds, mirroring the
				// conversion in addFileMetaInformationItem; the column must be non-null here
				// because getTime is called on the result directly.
				final long 		creationDate 	= result.getTimestamp(FIELD_CREATION_DATE).getTime();

	
				fileHistoryItem = new EOFileMetaInformation(fileUID, projectUID, commitCount, originalFilename, creationDate);
			}
			
			result.close();			
		} catch (SQLException e) {
			// The connection converts the SQLException, with the failing SQL attached, into the
			// exception that is thrown.
			throw context.getDatabaseConnection().handleSQLException(e, SQL);
		}
		
		context.getTransactionController().commit();
		
		return fileHistoryItem;	
	}
	
	
	/**
	 * Returns every file row of one project as a new list, empty when the project has none; unlike
	 * the single lookup, errors while reading rows escape as a raw SQLException.
	 */
	public Collection<EOFileMetaInformation> getAllFileMetaInformationItems(
			String projectUID, IRequestContext context) throws SQLException, EXDatabaseException {

		final String sql = 
			new StringBuilder()
				.append("SELECT " + FIELD_UID + ", " + FIELD_COMMIT_COUNT + ", " + FIELD_ORIGINAL_FILE_NAME + ", " + FIELD_CREATION_DATE + " FROM " + TABLE_FILE_META_INFORMATION + " WHERE " + FIELD_PROJECT_UID + "=")
				.append(SQLHelper.getSQLEncodingForStringValue(projectUID))
			.toString();
		
		final ResultSet result = context.getDatabaseConnection().executeQuery(sql);
		final Collection<EOFileMetaInformation> items = new ArrayList<EOFileMetaInformation>();
		try {
		
		while(result.next()) {
			final String 	uid  			= result.getString(FIELD_UID);
			final int 		commitCount 	= result.getInt(FIELD_COMMIT_COUNT);
			final String 	fileName 		= result.getString(FIELD_ORIGINAL_FILE_NAME);
			final long 		creationDate 	= result.getTimestamp(FIELD_CREATION_DATE).getTime();

			
			final EOFileMetaInformation item = new EOFileMetaInformation(uid, projectUID, commitCount, fileName, creationDate);				
			items.add(item);
		}
		
		return items;
		} finally {
			result.close();
		}
	}
	
	
	/**
	 * Removes all metadata rows of the project; the DELETE text comes from SQLHelper keyed on
	 * PROJECT_UID instead of a hand-built string.
	 */
	public void deleteAllFileMetaInformationItemsOfProject(String projectUID, IRequestContext context) 
		throws EXDatabaseException {		
		SQLHelper helper = new SQLHelper(TABLE_FILE_META_INFORMATION);
		helper.addKey(FIELD_PROJECT_UID, projectUID);			
		String sql = helper.getDeleteSQL();
		
		context.getTransactionController().beginTransaction();	
		context.getDatabaseConnection().executeUpdate(sql);
		context.getTransactionController().commit();
	}
}
