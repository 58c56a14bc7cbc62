/*
 * Describes one column of a schema table, read from and written to a schema file as a Column
 * element with five attributes and no children. Attributes missing from the file keep the defaults
 * of a nullable, non-key STRING column of size 255. DatabaseConnection builds a column definition
 * from the name, type, size and isNotNull.
 */
package de.welreren.lib.database;

import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

/**
 * A column of a table in a database schema: its name, type, the length of a string column,
 * and whether it is part of the primary key or may not be null.
 */
public class EOColumn extends EncodableObjectBase {

	public static final String XML_NAME = "Column";

	private static final String ATTR_NAME = "name";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_SIZE = "size";
	private static final String ATTR_PRIMARY_KEY = "primaryKey";
	private static final String ATTR_NOT_NULL = "notNull";

	private String name;
	/**
	 * Defaults hold when the file omits the attribute.
	 */
	private SQLNativeType type = SQLNativeType.STRING;
	private int size = 255;
	private boolean primaryKey;
	private boolean notNull;

	public EOColumn() {
		super(XML_NAME);
	}

	public String getName() {
		return name;
	}

	public SQLNativeType getType() {
		return type;
	}

	public int getSize() {
		return size;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	/**
	 * A primary key column is never null.
	 */
	public boolean isNotNull() {
		return notNull || primaryKey;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_NAME, name);
		appendAttrToXML(writeContext, ATTR_TYPE, type.name());
		appendAttrToXML(writeContext, ATTR_SIZE, size);
		appendAttrToXML(writeContext, ATTR_PRIMARY_KEY, primaryKey);
		// Writes the field, not isNotNull, so a key column read with notNull false is written back
		// unchanged.
		appendAttrToXML(writeContext, ATTR_NOT_NULL, notNull);
	}

	/**
	 * Returns false for any other attribute name.
	 */
	protected boolean setAttributeFromXML(String attrName, String value) {
		if (ATTR_NAME.equals(attrName)) {
			name = value;
		}
		else if (ATTR_TYPE.equals(attrName)) {
			// valueOf is case sensitive and throws IllegalArgumentException for a name that
			// SQLNativeType lacks.
			type = SQLNativeType.valueOf(value);
		}
		else if (ATTR_SIZE.equals(attrName)) {
			size = toInt(value);
		}
		else if (ATTR_PRIMARY_KEY.equals(attrName)) {
			primaryKey = toBoolean(value);
		}
		else if (ATTR_NOT_NULL.equals(attrName)) {
			notNull = toBoolean(value);
		}
		else {
			return false;
		}
		return true;
	}

	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) {
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}
}
