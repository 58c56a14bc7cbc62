/*
 * Stores and reads commit records in the PF_COMMIT table, one row per project UID and commit
 * count, with the commit information kept as XML text. putCommitInformation encodes an
 * EOCommitInformation with toXMLString(false) and inserts it as a new row. The read methods build
 * objects again by passing the stored XML through the request context's XML decoder together with
 * the shared message factory. getCommitCountForProject returns the highest count stored for a
 * project. Every method works on the database connection of the IRequestContext passed in, so the
 * class keeps no per-request state.
 */
package com.velrevia.cockpit.frame.server.platform.database;

import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTriple;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DBPlatformCommitTableManager {

	private static final String TABLE_NAME = "PF_COMMIT"; //$NON-NLS-1$
	private static final String FIELD_PROJECTUID = "PROJECT_UID"; //$NON-NLS-1$
	private static final String FIELD_COMMIT_COUNT = "COMMIT_COUNT"; //$NON-NLS-1$
	private static final String FIELD_XMLVALUE = "COMMIT_XML"; //$NON-NLS-1$
	
	/**
	 * One factory instance shared by both decoding methods; decodeXML uses it to turn stored XML
	 * back into message objects.
	 */
	private static final MessageDataFactory EO_FACTORY = MessageDataFactory.getInstance();

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		// For example a'b becomes a''b. A null is returned unchanged, and the callers' string
		// concatenation then writes the text null between the quotes.
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Always inserts a new row; nothing here looks for an existing row with the same project UID
	 * and commit count.
	 */
	public void putCommitInformation(String projectUID, int commitCount, EOCommitInformation commitInformation, IRequestContext context) throws EXDatabaseException, EXEncoderException {
		ColumnValueTypeTriple projectUIDTriple = new ColumnValueTypeTriple(FIELD_PROJECTUID,  projectUID, SQLNativeType.STRING);
		ColumnValueTypeTriple commitCountTriple = new ColumnValueTypeTriple(FIELD_COMMIT_COUNT,  commitCount, SQLNativeType.INTEGER);
		// The XML is encoded before any database call, so an EXEncoderException leaves the table
		// untouched.
		ColumnValueTypeTriple xmlTriple = new ColumnValueTypeTriple(FIELD_XMLVALUE,  commitInformation.toXMLString(false), SQLNativeType.LONGVARCHAR);
			
		ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
		values.add(projectUIDTriple);
		values.add(commitCountTriple);
		values.add(xmlTriple);
			
		context.getDatabaseConnection().insertRow(DBPlatformCommitTableManager.TABLE_NAME, values);
	}
	
	public Integer getCommitCountForProject(String projectUID, IRequestContext context) throws EXDatabaseException {
		String MAX_COMMIT_COUNT = "MAX_COMMIT_COUNT"; //$NON-NLS-1$
		// MAX is an aggregate, so the query yields one row even when the project has no commits,
		// and that row's value is then SQL NULL.
		String sql	=	"SELECT" + //$NON-NLS-1$
			" MAX(" + DBPlatformCommitTableManager.FIELD_COMMIT_COUNT + ") AS " + MAX_COMMIT_COUNT + //$NON-NLS-1$ //$NON-NLS-2$
			" FROM " + DBPlatformCommitTableManager.TABLE_NAME + //$NON-NLS-1$
			" WHERE " + DBPlatformCommitTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "'";   //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);
		
		Integer commitCount = null;

		try {
			if (resultSet.next()) {
			    // JDBC getInt reads SQL NULL as 0, so a project with no rows gives 0 rather than
			    // null; null is returned only if the result set has no row at all.
			    commitCount = resultSet.getInt(MAX_COMMIT_COUNT);
			    assert !resultSet.next();
			} 	
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"error while checking last commit of project " + projectUID, e); //$NON-NLS-1$
		} 
		
		return commitCount;
	}
	
	public EOList<EOCommitCountAndCommitInformation> getCommitInformations(String projectUID, IRequestContext context) throws EXDatabaseException {
				
		EOList<EOCommitCountAndCommitInformation> commitInformations = new EOList<EOCommitCountAndCommitInformation>();
		
		String sql	=	"SELECT * " + //$NON-NLS-1$
			" FROM " + DBPlatformCommitTableManager.TABLE_NAME + //$NON-NLS-1$
			" WHERE " + DBPlatformCommitTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);
		
		try {
			// Each row becomes one count and information pair in the order the database returns
			// rows; the query has no ORDER BY, so that order is not fixed.
			while (resultSet.next()) {
				int commitCount = resultSet.getInt(DBPlatformCommitTableManager.FIELD_COMMIT_COUNT);
				// The XML column is decoded with the shared factory; a decoding failure is wrapped
				// in EXDatabaseException below, so callers handle a single exception type.
				EOCommitInformation commitInformation = (EOCommitInformation) context.getXMLDecoder().decodeXML(resultSet.getString(DBPlatformCommitTableManager.FIELD_XMLVALUE), EO_FACTORY, true);
				EOCommitCountAndCommitInformation commitCountAndCommitInformation = new EOCommitCountAndCommitInformation(commitCount, commitInformation);
				commitInformations.add(commitCountAndCommitInformation);
			}
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"error while fetching commit of project " + projectUID, e); //$NON-NLS-1$
		} catch (EXDecoderException e) {
		    throw new EXDatabaseException(
					"error while fetching commit of project " + projectUID, e); //$NON-NLS-1$
		} 

		return commitInformations; 
	}
	
	
	public EOCommitInformation getCommitInformation(String projectUID, int commitCount, IRequestContext context) throws EXDatabaseException {
		String sql	=	"SELECT * " + //$NON-NLS-1$
			" FROM " + DBPlatformCommitTableManager.TABLE_NAME + //$NON-NLS-1$
			" WHERE " + DBPlatformCommitTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "'" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			" AND " + DBPlatformCommitTableManager.FIELD_COMMIT_COUNT + "=" + Integer.toString(commitCount);   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);
		
		EOCommitInformation commitInformation = null;

		try {
			// All matching rows are read, so if several matched, the last one decoded is returned;
			// the assertion states that at most one is expected. With no match the result stays
			// null.
			while (resultSet.next()) {
				assert (commitInformation == null);
				commitInformation = (EOCommitInformation) context.getXMLDecoder().decodeXML(resultSet.getString(DBPlatformCommitTableManager.FIELD_XMLVALUE), EO_FACTORY, true);
			}
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"error while checking last commit of project " + projectUID, e); //$NON-NLS-1$
		} catch (EXDecoderException e) {
		    throw new EXDatabaseException(
					"error while checking last commit of project " + projectUID, e); //$NON-NLS-1$
		} 
		
		return commitInformation;		
	}
	
	/**
	 * Removes every commit row of the project through the DELETE that SQLHelper builds, keyed on
	 * the project UID alone.
	 */
	public void deleteAllOfProject(String projectUID, IRequestContext context) throws EXDatabaseException {
		SQLHelper sqlHelper = new SQLHelper(DBPlatformCommitTableManager.TABLE_NAME);
		sqlHelper.addKey(DBPlatformCommitTableManager.FIELD_PROJECTUID, projectUID);
		
		context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
	}

}
