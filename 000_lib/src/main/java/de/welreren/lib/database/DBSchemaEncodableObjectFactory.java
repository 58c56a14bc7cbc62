/*
 * Maps each of the four schema element names to a constructor, so reading a schema file creates
 * the schema, table, column and foreign key objects for the matching elements; the context is not
 * used.
 */
package de.welreren.lib.database;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;

/**
 * Creates the elements of a schema file.
 */
public class DBSchemaEncodableObjectFactory extends AbstractEncodableObjectFactory {

	public DBSchemaEncodableObjectFactory() {
		addConstructor(EODatabaseSchema.XML_NAME, context -> new EODatabaseSchema());
		addConstructor(EOTable.XML_NAME, context -> new EOTable());
		addConstructor(EOColumn.XML_NAME, context -> new EOColumn());
		addConstructor(EOForeignKey.XML_NAME, context -> new EOForeignKey());
	}
}
