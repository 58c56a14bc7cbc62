package de.welreren.lib.database.sqlhelper;

/**
 * The column types the tables use; each database maps them to its own type names.
 */
public enum SQLNativeType {
	STRING,
	LONGVARCHAR,
	INTEGER,
	TIMESTAMP
}
