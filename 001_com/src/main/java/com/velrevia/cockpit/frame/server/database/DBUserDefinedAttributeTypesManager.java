/*
 * Stores user-defined attribute types per project in one table, keeping key fields in their own
 * columns and the whole object as XML. Insert and update encode the object to XML first, then
 * write the columns in one statement. Deletes go either by type id and project or by project
 * alone. Reading selects a project's rows, decodes each row's XML, then overwrites id, data type,
 * project, mod count and mod time from the columns. Every write goes through the request context's
 * transaction controller as begin, one statement, commit.
 */
package com.velrevia.cockpit.frame.server.database;

import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Holds no instance state, only column and table name constants, so all data flows through the
 * arguments and the request context.
 */
public class DBUserDefinedAttributeTypesManager {
	private static final String TABLE_NAME = "FRM_USER_DEF_ATTR_TYPES";
	private static final String FIELD_COCKPIT_DATA_TYPE = "COCKPIT_DATA_TYPE_UID";
	/**
	 * Holds the EOAttributeTypeID string of the UID; together with PROJECT_UID it selects the row
	 * in update and single delete.
	 */
	private static final String FIELD_UID = "DATA_UID";
	/**
	 * Kept as its own column so reading can rebuild EOAttributeTypeID from this value and
	 * DATA_UID.
	 */
	private static final String FIELD_HUMANREADABLE_ID = "HUMANREADABLE_ID";
	private static final String FIELD_PROJECT = "PROJECT_UID";
	private static final String FIELD_MOD_COUNT = "MOD_COUNT";
	private static final String FIELD_MOD_TIME = "MOD_TIME";
	/**
	 * Holds the full object as produced by toXMLString(false), written as LONGVARCHAR.
	 */
	private static final String FIELD_XML_CONTENT = "XML_CONTENT";

	/**
	 * Returns the count that insertRow reports; the row's key columns come from the object's UID
	 * and project UID.
	 */
	public int insertAttributeType(EOUserDefinedAttributeType userDefinedAttributeType, IRequestContext requestContext) throws EXDatabaseException, EXEncoderException {
		// Encoding happens before beginTransaction, so an EXEncoderException leaves no transaction
		// begun.
		String xmlContent = userDefinedAttributeType.toXMLString(false);

		ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
		values.add(DBUserDefinedAttributeTypesManager.FIELD_UID, userDefinedAttributeType.getUID().getEOAttributeTypeID(), SQLNativeType.STRING);
		values.add(DBUserDefinedAttributeTypesManager.FIELD_COCKPIT_DATA_TYPE, userDefinedAttributeType.getCockpitDataTypeID(), SQLNativeType.STRING);
		values.add(DBUserDefinedAttributeTypesManager.FIELD_HUMANREADABLE_ID, userDefinedAttributeType.getUID().getHumanreadableID(), SQLNativeType.STRING);
		values.add(DBUserDefinedAttributeTypesManager.FIELD_PROJECT, userDefinedAttributeType.getProjectUID(), SQLNativeType.STRING);
		values.add(DBUserDefinedAttributeTypesManager.FIELD_MOD_COUNT, userDefinedAttributeType.getModCount(), SQLNativeType.INTEGER);
		values.add(DBUserDefinedAttributeTypesManager.FIELD_MOD_TIME, userDefinedAttributeType.getModTime(), SQLNativeType.TIMESTAMP);
		values.add(DBUserDefinedAttributeTypesManager.FIELD_XML_CONTENT, xmlContent, SQLNativeType.LONGVARCHAR);
		
		requestContext.getTransactionController().beginTransaction();
		try {
			int rows = requestContext.getDatabaseConnection().insertRow(DBUserDefinedAttributeTypesManager.TABLE_NAME, values);
			requestContext.getTransactionController().commit();
			return rows;
		} catch (EXDatabaseException e) {
			requestContext.getTransactionController().commit();
			throw e;
		}
	}

	/**
	 * Matches on type id and project only, so those two values can't be changed here, while the
	 * human-readable id, data type, mod count, mod time and XML are overwritten; a row with the
	 * same id in another project is not touched.
	 */
	public int updateAttributeType(EOUserDefinedAttributeType userDefinedAttributeType, IRequestContext requestContext) throws EXDatabaseException, EXEncoderException {
		String xmlContent = userDefinedAttributeType.toXMLString(false);

		ColumnValueTypeTripleList newValues = new ColumnValueTypeTripleList();
		newValues.add(DBUserDefinedAttributeTypesManager.FIELD_COCKPIT_DATA_TYPE, userDefinedAttributeType.getCockpitDataTypeID(), SQLNativeType.STRING);
		newValues.add(DBUserDefinedAttributeTypesManager.FIELD_HUMANREADABLE_ID, userDefinedAttributeType.getUID().getHumanreadableID(), SQLNativeType.STRING);
		newValues.add(DBUserDefinedAttributeTypesManager.FIELD_MOD_COUNT, userDefinedAttributeType.getModCount(), SQLNativeType.INTEGER);
		newValues.add(DBUserDefinedAttributeTypesManager.FIELD_MOD_TIME, userDefinedAttributeType.getModTime(), SQLNativeType.TIMESTAMP);
		newValues.add(DBUserDefinedAttributeTypesManager.FIELD_XML_CONTENT, xmlContent, SQLNativeType.LONGVARCHAR);

		ColumnValueTypeTripleList whereValues = new ColumnValueTypeTripleList();
		whereValues.add(DBUserDefinedAttributeTypesManager.FIELD_UID, userDefinedAttributeType.getUID().getEOAttributeTypeID(), SQLNativeType.STRING);
		whereValues.add(DBUserDefinedAttributeTypesManager.FIELD_PROJECT, userDefinedAttributeType.getProjectUID(), SQLNativeType.STRING);

		requestContext.getTransactionController().beginTransaction();
		try {
			int affectedRows = requestContext.getDatabaseConnection().updateRow(DBUserDefinedAttributeTypesManager.TABLE_NAME, newValues, whereValues);
			requestContext.getTransactionController().commit();
			return affectedRows;
		} catch (EXDatabaseException e) {
			requestContext.getTransactionController().commit();
			throw e;
		}
	}

	/**
	 * Only the id part of attributeTypeUID is used as key, not its human-readable id, and
	 * attributeTypeUID must not be null since getEOAttributeTypeID is called on it.
	 */
	public int deleteAttributeType(EOAttributeTypeID attributeTypeUID, String projectUID, IRequestContext requestContext) throws EXDatabaseException {
		SQLHelper sqlHelper = new SQLHelper(DBUserDefinedAttributeTypesManager.TABLE_NAME);
		sqlHelper.addKey(DBUserDefinedAttributeTypesManager.FIELD_UID, attributeTypeUID.getEOAttributeTypeID());
		sqlHelper.addKey(DBUserDefinedAttributeTypesManager.FIELD_PROJECT, projectUID);

		requestContext.getTransactionController().beginTransaction();
		int rows = requestContext.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
		requestContext.getTransactionController().commit();
		return rows;
	}

	/**
	 * Returns an empty list when the project has no rows.
	 */
	public EOList<EOUserDefinedAttributeType> getAllAttributeTypes(String projectUID,
			IRequestContext requestContext) throws EXDatabaseException {
	
		StringBuilder buffer = new StringBuilder();
		buffer.append("SELECT ");
		buffer.append(DBUserDefinedAttributeTypesManager.FIELD_UID);
		buffer.append(", ");
		buffer.append(DBUserDefinedAttributeTypesManager.FIELD_COCKPIT_DATA_TYPE);
		buffer.append(", ");
		buffer.append(DBUserDefinedAttributeTypesManager.FIELD_HUMANREADABLE_ID);
		buffer.append(", ");
		buffer.append(DBUserDefinedAttributeTypesManager.FIELD_PROJECT);
		buffer.append(", ");
		buffer.append(DBUserDefinedAttributeTypesManager.FIELD_MOD_COUNT);
		buffer.append(", ");
		buffer.append(DBUserDefinedAttributeTypesManager.FIELD_MOD_TIME);
		buffer.append(", ");
		buffer.append(DBUserDefinedAttributeTypesManager.FIELD_XML_CONTENT);
		buffer.append(" FROM ");
		buffer.append(DBUserDefinedAttributeTypesManager.TABLE_NAME);
		buffer.append(" WHERE ");
		buffer.append(DBUserDefinedAttributeTypesManager.FIELD_PROJECT);
		// For example a projectUID of a'b yields the condition PROJECT_UID='a''b'.
		buffer.append("='");
		// single quotes are doubled so the value stays inside the SQL string literal
		buffer.append(projectUID == null ? null : projectUID.replace("'", "''"));
		buffer.append("'");
		
	
		try {
			ResultSet result = requestContext.getDatabaseConnection().executeQuery(
					buffer.toString());
			EOList<EOUserDefinedAttributeType> list = new EOList<EOUserDefinedAttributeType>();
			while (result.next()) {
				String uID = result.getString(DBUserDefinedAttributeTypesManager.FIELD_UID);
				String cockpitDataType = result.getString(DBUserDefinedAttributeTypesManager.FIELD_COCKPIT_DATA_TYPE);
				String humanReadableID = result.getString(DBUserDefinedAttributeTypesManager.FIELD_HUMANREADABLE_ID);
				String project = result.getString(DBUserDefinedAttributeTypesManager.FIELD_PROJECT);
				// JDBC getInt yields 0 when MOD_COUNT is SQL NULL.
				int modCount = result.getInt(DBUserDefinedAttributeTypesManager.FIELD_MOD_COUNT);
	            Timestamp modTime = result.getTimestamp(DBUserDefinedAttributeTypesManager.FIELD_MOD_TIME);
	            String xmlContent = result.getString(DBUserDefinedAttributeTypesManager.FIELD_XML_CONTENT);
				// The decoded object is cast without a check, so XML of another type ends in a
				// ClassCastException that the catches below don't handle.
				EOUserDefinedAttributeType type = (EOUserDefinedAttributeType) requestContext.getXMLDecoder().decodeXML(xmlContent, MessageDataFactory.getInstance(), true);
				
				// Column values replace whatever the XML held for these fields, so the columns
				// decide the id, data type, project and modification data of the returned objects.
				EOAttributeTypeID attributeTypeID = new EOAttributeTypeID(uID, humanReadableID);
				type.setUID(attributeTypeID);
				type.setCockpitDataTypeID(cockpitDataType);
				type.setProjectUID(project);
				type.setModCount(modCount);
				type.setModTime(modTime);
				list.add(type);
			}
			return list;
		} catch (EXDatabaseException e) {
			throw e;
		} catch (SQLException e) {
			throw new EXDatabaseException(e.getLocalizedMessage());
		} catch (EXDecoderException e) {
			throw new EXDatabaseException(e.getLocalizedMessage());
		}
	}

	/**
	 * Removes every attribute type of the project in one statement and returns the count
	 * executeUpdate reports.
	 */
	public int deleteAllOfProject(String projectUID, IRequestContext requestContext) throws EXDatabaseException {
		SQLHelper sqlHelper = new SQLHelper(DBUserDefinedAttributeTypesManager.TABLE_NAME);
		sqlHelper.addKey(DBUserDefinedAttributeTypesManager.FIELD_PROJECT, projectUID);
		
		requestContext.getTransactionController().beginTransaction();
		int rows = requestContext.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
		requestContext.getTransactionController().commit();
		return rows;
	}

}
