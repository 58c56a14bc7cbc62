/*
 * Stores one XML snapshot of workspace information per project UID and workspace UID in
 * PF_WORKSPACE_INFO. putWorkspace encodes an EOWorkspaceInformation and asks workspaceContained
 * whether that pair already has a row. It then inserts a new row or updates the XML of the
 * existing one, so repeated puts for the same workspace replace the stored XML.
 * getWorkspaceInformations decodes every stored XML of a project back into objects through the
 * request context's decoder and the shared message factory, and removeWorkspace deletes the row of
 * one pair.
 */
package com.velrevia.cockpit.frame.server.platform.database;

import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;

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

public class DBPlatformWorkspaceTableManager {

	private static final String TABLE_NAME = "PF_WORKSPACE_INFO"; //$NON-NLS-1$
	private static final String FIELD_PROJECTUID = "PROJECT_UID"; //$NON-NLS-1$
	private static final String FIELD_UID = "DATA_UID"; //$NON-NLS-1$
	private static final String FIELD_XML = "XML_CONTENT"; //$NON-NLS-1$
	
	private static final MessageDataFactory EO_FACTORY = MessageDataFactory.getInstance();
	
	public DBPlatformWorkspaceTableManager() {
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void putWorkspace(String projectUID, EOWorkspaceInformation workspaceInformation, IRequestContext context) throws EXDatabaseException, EXEncoderException {
		String uID = workspaceInformation.getWorkspaceUID();
		// Encoding happens before any query, so an EXEncoderException leaves the table unchanged.
		String xmlString = workspaceInformation.toXMLString(false);
			
		ColumnValueTypeTriple projectUIDTriple = new ColumnValueTypeTriple(DBPlatformWorkspaceTableManager.FIELD_PROJECTUID, projectUID, SQLNativeType.STRING);
		ColumnValueTypeTriple uIDTriple = new ColumnValueTypeTriple(DBPlatformWorkspaceTableManager.FIELD_UID,  uID, SQLNativeType.STRING);
		ColumnValueTypeTriple xmlTriple = new ColumnValueTypeTriple(DBPlatformWorkspaceTableManager.FIELD_XML,  xmlString, SQLNativeType.LONGVARCHAR);
			
		// Both branches use the same triples. On insert all three columns are written; on update
		// the project and workspace UIDs act as keys and only the XML column changes.
		if (!this.workspaceContained(projectUID, workspaceInformation.getWorkspaceUID(), context)) {
			ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
			values.add(projectUIDTriple);
			values.add(uIDTriple);
			values.add(xmlTriple);
				
			context.getDatabaseConnection().insertRow(DBPlatformWorkspaceTableManager.TABLE_NAME, values);
		} else {
			ColumnValueTypeTripleList keys = new ColumnValueTypeTripleList();
			keys.add(projectUIDTriple);
			keys.add(uIDTriple);
			
			ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
			values.add(xmlTriple);
			
			context.getDatabaseConnection().updateRow(DBPlatformWorkspaceTableManager.TABLE_NAME, values, keys);
		}

	}
	
	/**
	 * Fetches whole rows only to test whether any exists for the project and workspace pair; no
	 * matching row gives false.
	 */
	public boolean workspaceContained(String projectUID, String workspaceUID, IRequestContext context) throws EXDatabaseException {
		String sql	=	"SELECT * " + //$NON-NLS-1$
		" FROM " + DBPlatformWorkspaceTableManager.TABLE_NAME + //$NON-NLS-1$
		" WHERE " + DBPlatformWorkspaceTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "'" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		" AND " + DBPlatformWorkspaceTableManager.FIELD_UID + "='" + escape(workspaceUID) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);

		boolean found = false;
		
		try {
			// Stops after the first row, since presence is all that is returned; next() is still
			// called once more because it is tested before the flag.
			while (resultSet.next() && !found) {
				found = true;
			}
		} catch (SQLException e) {
		    throw new EXDatabaseException( 
					"error while searching workspace", e); //$NON-NLS-1$
		} 
		
		return found;
	}
	
	/**
	 * Deletes only the row of the named workspace; other workspaces of the project stay.
	 */
	public void removeWorkspace(String projectUID, String workspaceUID, IRequestContext context) throws EXDatabaseException {
		SQLHelper sqlHelper = new SQLHelper(DBPlatformWorkspaceTableManager.TABLE_NAME);
		sqlHelper.addKey(DBPlatformWorkspaceTableManager.FIELD_PROJECTUID, projectUID);
		sqlHelper.addKey(DBPlatformWorkspaceTableManager.FIELD_UID, workspaceUID);
		
		context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
	}
	
	public EOList<EOWorkspaceInformation> getWorkspaceInformations(String projectUID, IRequestContext context) throws EXDatabaseException {
		String sql	=	"SELECT " + //$NON-NLS-1$
			"*  FROM " + DBPlatformWorkspaceTableManager.TABLE_NAME + //$NON-NLS-1$
			" WHERE " + DBPlatformWorkspaceTableManager.FIELD_PROJECTUID + "='" + escape(projectUID) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sql);
		EOList<EOWorkspaceInformation> list = new EOList<EOWorkspaceInformation>();

		try {
			while (resultSet.next()) {
				// Each row's XML is decoded with the shared factory, and objects are added in the
				// order the database returns rows, since the query has no ORDER BY.
				EOWorkspaceInformation workspaceInformation = (EOWorkspaceInformation) context.getXMLDecoder().decodeXML(resultSet.getString(DBPlatformWorkspaceTableManager.FIELD_XML), EO_FACTORY, true);
				list.add(workspaceInformation);
			}
		} catch (SQLException e) {
		    throw new EXDatabaseException(
					"error while checking workspace informations of project " + projectUID, e); //$NON-NLS-1$
		} catch (EXDecoderException e) {
		    // Decoding failures are rethrown as EXDatabaseException with the same message as SQL
		    // failures, so callers handle one exception type.
		    throw new EXDatabaseException(
					"error while checking workspace informations of project " + projectUID, e); //$NON-NLS-1$
		} 

		return list;
	}
}
