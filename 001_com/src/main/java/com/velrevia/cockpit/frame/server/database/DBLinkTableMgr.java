/*
 * Stores and reads link rows in the FRM_LINK table, each tying a linkable object to a module data
 * item within a project under a link type. Every public method takes the request context and runs
 * SQL on its database connection, and none of them begins or commits a transaction.
 * getAllLinksForProject builds its SELECT with createQuery and passes the result set to
 * createLinks, which turns each row into an EOLink. addLink reports a duplicate key as false
 * instead of throwing. linkExists, deleteLink and the three bulk deletes each filter on a
 * different set of columns.
 */
package com.velrevia.cockpit.frame.server.database;

import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.EXDuplicateKeyException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DBLinkTableMgr {
	/**
	 * These table and column names are used in the SQL text and also as result-set column labels
	 * in createLinks, so any rename must match the schema.
	 */
	private static final String TABLE_LINKS = "FRM_LINK";
	private static final String TABLE_LINKS_PROJECT_UID = "PROJECT_UID";
	private static final String TABLE_LINKS_MODULE_ID = "MODULE_ID";
	private static final String TABLE_LINKS_LINK_TYPE_ID = "LINK_TYPE_ID";
	private static final String TABLE_LINKS_LINK_UID = "LINK_UID";
	private static final String TABLE_LINKS_LO_UID = "LINKABLE_OBJECT_UID";
	private static final String TABLE_LINKS_MD_UID = "MODULE_DATA_UID";

	private static final ILogger logger = Logger.getLogger(DBLinkTableMgr.class);

	public EOList<EOLink> getAllLinksForProject(String projectUID, IRequestContext context) throws EXDatabaseException {
		assert projectUID != null : "projectUID must not be null";
		assert context != null : "context must not be null";

		try {
			// An SQLException raised while reading rows is turned into an EXDatabaseException by
			// the connection's handleSQLException, which is the only exception the method
			// declares.
			ResultSet result = context.getDatabaseConnection().executeQuery(createQuery(projectUID));
			return createLinks(result, projectUID);
		} catch (SQLException e) {
			throw context.getDatabaseConnection().handleSQLException(e);
		}
	}

	public boolean addLink(EOLink link, IRequestContext context) throws EXDatabaseException {
		assert link != null : "link must not be null";
		assert context != null : "context must not be null";

		ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
		String tableName = TABLE_LINKS;
		// All six columns are written as strings. The link UID is read from the EOLink, so the
		// caller sets it before inserting, because nothing here generates one.
		values.add(TABLE_LINKS_LINK_UID, link.getUID(), SQLNativeType.STRING);
		values.add(TABLE_LINKS_LINK_TYPE_ID, link.getLinkTypeID(), SQLNativeType.STRING);
		values.add(TABLE_LINKS_LO_UID, link.getLinkableObjectUID(), SQLNativeType.STRING);
		values.add(TABLE_LINKS_MD_UID, link.getModuleDataUID(), SQLNativeType.STRING);
		values.add(TABLE_LINKS_MODULE_ID, link.getModuleID(), SQLNativeType.STRING);
		values.add(TABLE_LINKS_PROJECT_UID, link.getProjectUID(), SQLNativeType.STRING);

		int affectedRows = 0;

		// A duplicate-key failure on insert is caught, logged only at debug level, and returned as
		// false. Any other database failure still propagates.
		try {
			affectedRows = context.getDatabaseConnection().insertRow(tableName, values);
		} catch (EXDuplicateKeyException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("addLink() - link already exists", e);
			}
			return false;
		}

		// Any row count other than exactly one, including zero, yields false.
		if (affectedRows == 1)
			return true;
		else
			return false;
	}

	public boolean linkExists(EOLink link, IRequestContext context) throws EXDatabaseException {
		assert link != null : "link must not be null";
		assert context != null : "context must not be null";

		// The match uses project, link type, module data and linkable object only. A stored link
		// that differs only in link UID or module ID therefore still counts as existing. Each
		// value is encoded by getSQLEncodingForStringValue before it is concatenated into the
		// query.
		String query = new StringBuilder("SELECT * FROM ").append(TABLE_LINKS).append(" WHERE ").append(TABLE_LINKS_PROJECT_UID).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(link.getProjectUID())).append(" AND ").append(TABLE_LINKS_LINK_TYPE_ID).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(link.getLinkTypeID())).append(" AND ").append(TABLE_LINKS_MD_UID).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(link.getModuleDataUID())).append(" AND ").append(TABLE_LINKS_LO_UID).append(" = ")
				.append(SQLHelper.getSQLEncodingForStringValue(link.getLinkableObjectUID())).toString();

		ResultSet result = context.getDatabaseConnection().executeQuery(query);

		try {
			// The method only checks whether at least one row matched. How many rows matched is
			// not examined.
			if (result.next())
				return true;
			else
				return false;
		} catch (SQLException e) {
			throw context.getDatabaseConnection().handleSQLException(e);
		}
	}

	public boolean deleteLink(EOLink link, IRequestContext context) throws EXDatabaseException {
		assert link != null : "link must not be null";
		assert context != null : "context must not be null";

		// This key set adds module ID and leaves out link UID, so it is stricter than the match in
		// linkExists. If several rows share all five values, every one of them is deleted and the
		// method returns false, because the count is not 1.
		SQLHelper helper = new SQLHelper(TABLE_LINKS);
		helper.addKey(TABLE_LINKS_PROJECT_UID, link.getProjectUID());
		helper.addKey(TABLE_LINKS_LINK_TYPE_ID, link.getLinkTypeID());
		helper.addKey(TABLE_LINKS_LO_UID, link.getLinkableObjectUID());
		helper.addKey(TABLE_LINKS_MD_UID, link.getModuleDataUID());
		helper.addKey(TABLE_LINKS_MODULE_ID, link.getModuleID());
		int affectedRows = context.getDatabaseConnection().executeUpdate(helper.getDeleteSQL());

		if (affectedRows == 1)
			return true;
		else
			return false;
	}

	/**
	 * @param projectUID
	 *            the uid of the project
	 * @return the query as a string
	 */
	private String createQuery(String projectUID) {
		// Selects the six link columns for one project. The project UID is encoded with
		// getSQLEncodingForStringValue before it is concatenated.
		return new StringBuilder("SELECT ").append(TABLE_LINKS_PROJECT_UID).append(",").append(TABLE_LINKS_MODULE_ID).append(",").append(TABLE_LINKS_LINK_TYPE_ID)
				.append(",").append(TABLE_LINKS_LINK_UID).append(",").append(TABLE_LINKS_LO_UID).append(",").append(TABLE_LINKS_MD_UID).append(" FROM ")
				.append(TABLE_LINKS).append(" WHERE ").append(TABLE_LINKS_PROJECT_UID).append(" = ").append(SQLHelper.getSQLEncodingForStringValue(projectUID))
				.toString();
	}

	/**
	 * Creates a list of links from given resultSet.
	 * 
	 * @param rs
	 *            the resultset containing the link information
	 * @param projectUID
	 *            the uid of the project
	 * @return a list of all links
	 * @throws SQLException
	 */
	private EOList<EOLink> createLinks(ResultSet rs, String projectUID) throws SQLException {
		EOList<EOLink> links = new EOList<EOLink>();

		// An empty result set produces an empty list. The project UID is not read from the row;
		// the caller's value is used, which agrees with the row because the query filtered on it.
		while (rs.next()) {
			String moduleID = rs.getString(DBLinkTableMgr.TABLE_LINKS_MODULE_ID);
			String linkTypeUID = rs.getString(DBLinkTableMgr.TABLE_LINKS_LINK_TYPE_ID);
			String linkUID = rs.getString(DBLinkTableMgr.TABLE_LINKS_LINK_UID);
			String loUID = rs.getString(DBLinkTableMgr.TABLE_LINKS_LO_UID);
			String mdUID = rs.getString(DBLinkTableMgr.TABLE_LINKS_MD_UID);

			// The constructor order is project, linkable object, module data, module, link type,
			// which differs from the column order. The link UID is set separately afterwards.
			EOLink link = new EOLink(projectUID, loUID, mdUID, moduleID, linkTypeUID);
			link.setUID(linkUID);
			links.add(link);
		}

		return links;
	}

	/**
	 * Deletes all links of a certain project.
	 * 
	 * @param projectUID
	 *            the projectUID
	 * @param context
	 *            the IRequestContext in which this method is called
	 * @throws EXDatabaseException
	 * 
	 */
	public void deleteLinksOfProject(String projectUID, IRequestContext context) throws EXDatabaseException {
		assert projectUID != null : "projectUID must not be null";
		assert context != null : "context must not be null";

		SQLHelper helper = new SQLHelper(TABLE_LINKS);
		helper.addKey(TABLE_LINKS_PROJECT_UID, projectUID);
		// Deletes every link row of the project. The affected row count is discarded, so a project
		// with no links passes silently.
		String query = helper.getDeleteSQL();

		context.getDatabaseConnection().executeUpdate(query);
	}

	/**
	 * Removes all links of the object within the project, whatever their link type or module data.
	 * The deleted row count is not returned.
	 */
	public void deleteLinksForLinkableObject(String projectUID, String linkableObjectUID, IRequestContext context) throws EXDatabaseException {
		assert projectUID != null : "projectUID must not be null";
		assert context != null : "context must not be null";
		assert linkableObjectUID != null : "linkableObjectUID must not be null";

		SQLHelper helper = new SQLHelper(TABLE_LINKS);
		helper.addKey(TABLE_LINKS_PROJECT_UID, projectUID);
		helper.addKey(TABLE_LINKS_LO_UID, linkableObjectUID);

		context.getDatabaseConnection().executeUpdate(helper.getDeleteSQL());
	}

	/**
	 * Removes all links of the module data item within the project, whatever their link type or
	 * linkable object. The deleted row count is not returned.
	 */
	public void deleteLinksForModuleDataItem(String projectUID, String moduleDataUID, IRequestContext context) throws EXDatabaseException {
		assert projectUID != null : "projectUID must not be null";
		assert moduleDataUID != null : "moduleDataUID must not be null";
		assert context != null : "context must not be null";

		SQLHelper helper = new SQLHelper(TABLE_LINKS);
		helper.addKey(TABLE_LINKS_PROJECT_UID, projectUID);
		helper.addKey(TABLE_LINKS_MD_UID, moduleDataUID);

		context.getDatabaseConnection().executeUpdate(helper.getDeleteSQL());
	}

}
