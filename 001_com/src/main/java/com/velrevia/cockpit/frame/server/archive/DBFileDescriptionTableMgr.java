/*
 * Reads and writes rows of the ARCHIVE_FILE_DESCRIPTION table, each identified by a file UID and a
 * project UID and holding the original and the stored file name, mapping them to FileDescription.
 * Every method takes its database connection, and where needed its transaction controller, from
 * the request context. Lookups and deletes build SQL text with values passed through escape, while
 * insert and update hand typed column lists to the connection. Update and the project-wide delete
 * begin and commit their own transaction; insert and the single-file delete do not.
 */
package com.velrevia.cockpit.frame.server.archive;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database access methods.
 */
public class DBFileDescriptionTableMgr {

	private static final String TABLE_FILE_DESCRIPTION = "ARCHIVE_FILE_DESCRIPTION"; //$NON-NLS-1$

	private static final String FIELD_FILE_UID = "FILE_UID"; //$NON-NLS-1$
	private static final String FIELD_PROJECT_UID = "PROJECT_UID"; //$NON-NLS-1$
	private static final String FIELD_STORED_FILE_NAME = "STORED_FILE_NAME"; //$NON-NLS-1$
	private static final String FIELD_ORIGINAL_FILE_NAME = "ORIGINAL_FILE_NAME"; //$NON-NLS-1$ 

	public DBFileDescriptionTableMgr() {
		super();
	}

	/**
	 * Escapes single quotes so the value can be used inside a quoted SQL literal.
	 */
	private static String escape(final String value) {
		// Doubles each single quote, so "O'Brien" becomes "O''Brien" and the quoted literal ends
		// where intended; null is passed through as null.
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns a description built from the first matching row, or null when no row matches. File
	 * and project UID are copied from the arguments, not read from the row.
	 */
	public FileDescription getFileDescription(final String fileUID, final String projectUID, final IRequestContext rc) throws EXDatabaseException {
		final String SQL = new StringBuilder("SELECT ").append(FIELD_FILE_UID).append(",").append(FIELD_PROJECT_UID).append(",").append(FIELD_ORIGINAL_FILE_NAME).append(",")
		.append(FIELD_STORED_FILE_NAME).append(" FROM ").append(TABLE_FILE_DESCRIPTION).append(" WHERE ").append(FIELD_FILE_UID).append("='").append(escape(fileUID)).append("'")
		.append(" AND ").append(FIELD_PROJECT_UID).append("='").append(escape(projectUID)).append("'").toString();
		// $NON-NLS$

		final ResultSet result = rc.getDatabaseConnection().executeQuery(SQL);
		FileDescription fileDescription = null;

		// The inner finally closes the result set whether or not reading throws; the outer catch
		// then turns any SQLException, including one from close, into the exception returned by
		// handleSQLException, which is thrown.
		try {
			try {
				if (result.next()) {
					fileDescription = new FileDescription();
					fileDescription.setFileUID(fileUID);
					fileDescription.setProjectUID(projectUID);
					fileDescription.setOriginalFileName(result.getString(FIELD_ORIGINAL_FILE_NAME));
					fileDescription.setStoredFileName(result.getString(FIELD_STORED_FILE_NAME));
				}
			} finally {
				result.close();
			}
		} catch (final SQLException e) {
			throw rc.getDatabaseConnection().handleSQLException(e, SQL);
		}

		return fileDescription;
	}

	/**
	 * Writes all four columns as strings in a new row, without starting a transaction.
	 */
	public void addFileDescription(final FileDescription fileDescription, final IRequestContext rc) throws EXDatabaseException {
		final ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();

		values.add(FIELD_FILE_UID, fileDescription.getFileUID(), SQLNativeType.STRING);
		values.add(FIELD_PROJECT_UID, fileDescription.getProjectUID(), SQLNativeType.STRING);
		values.add(FIELD_ORIGINAL_FILE_NAME, fileDescription.getOriginalFileName(), SQLNativeType.STRING);
		values.add(FIELD_STORED_FILE_NAME, fileDescription.getStoredFileName(), SQLNativeType.STRING);

		rc.getDatabaseConnection().insertRow(TABLE_FILE_DESCRIPTION, values);
	}

	/**
	 * newValues lists the columns written and oldValues identifies the row by project and file
	 * UID. The file UID is absent from newValues, so it never changes, and the project UID is
	 * written back with the same value it is matched by.
	 */
	public void updateFileDescription(final FileDescription fileDescription, final IRequestContext rc) throws EXDatabaseException {
		final ColumnValueTypeTripleList newValues = new ColumnValueTypeTripleList();

		newValues.add(FIELD_PROJECT_UID, fileDescription.getProjectUID(), SQLNativeType.STRING);
		newValues.add(FIELD_ORIGINAL_FILE_NAME, fileDescription.getOriginalFileName(), SQLNativeType.STRING);
		newValues.add(FIELD_STORED_FILE_NAME, fileDescription.getStoredFileName(), SQLNativeType.STRING);

		final ColumnValueTypeTripleList oldValues = new ColumnValueTypeTripleList();

		oldValues.add(FIELD_PROJECT_UID, fileDescription.getProjectUID(), SQLNativeType.STRING);
		oldValues.add(FIELD_FILE_UID, fileDescription.getFileUID(), SQLNativeType.STRING);

		// If updateRow throws, commit is not reached and the exception propagates to the caller.
		rc.getTransactionController().beginTransaction();
		rc.getDatabaseConnection().updateRow(TABLE_FILE_DESCRIPTION, newValues, oldValues);
		rc.getTransactionController().commit();
	}

	/**
	 * Takes projectUID before fileUID, the reverse of getFileDescription; swapping them matches no
	 * row. No transaction is started here.
	 */
	public void deleteFileDescription(final String projectUID, final String fileUID, final IRequestContext rc) throws EXDatabaseException {
		final String query = new StringBuilder("DELETE FROM ").append(TABLE_FILE_DESCRIPTION).append(" WHERE ").append(FIELD_FILE_UID).append("='").append(escape(fileUID)).append("'")
		.append(" AND ").append(FIELD_PROJECT_UID).append("='").append(escape(projectUID)).append("'").toString();
		// $NON-NLS$

		rc.getDatabaseConnection().executeUpdate(query);
	}

	/**
	 * Removes every description row of the project inside a transaction begun and committed here.
	 */
	public void deleteFileDescriptionsOfProject(final String projectUID, final IRequestContext rc) throws EXDatabaseException {
		final String query = new StringBuilder("DELETE FROM ").append(TABLE_FILE_DESCRIPTION).append(" WHERE ").append(FIELD_PROJECT_UID).append("='").append(escape(projectUID)).append("'")
		.toString();
		// $NON-NLS$

		rc.getTransactionController().beginTransaction();
		rc.getDatabaseConnection().executeUpdate(query);
		rc.getTransactionController().commit();
	}

}
