/*
 * Describes a foreign key read from a schema file. The column lists are kept as the comma
 * separated strings given, and DatabaseConnection.addForeignKey pastes them verbatim into ALTER
 * TABLE. The name is what removeForeignKey uses to drop the constraint again.
 */
package de.welreren.lib.database;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

/**
 * A referential constraint of a table: its columns (comma separated) refer to the columns of
 * another table; with onDeleteCascade the referring rows go with the referred row.
 */
public class EOForeignKey extends EncodableObjectBase {

	public static final String XML_NAME = "ForeignKey";

	private static final String ATTR_NAME = "name";
	private static final String ATTR_COLUMNS = "columns";
	private static final String ATTR_REFERENCED_TABLE = "referencedTable";
	private static final String ATTR_REFERENCED_COLUMNS = "referencedColumns";
	private static final String ATTR_ON_DELETE_CASCADE = "onDeleteCascade";

	private String name;
	/**
	 * Paired by position with referencedColumns: "A,B" against "X,Y" ties A to X and B to Y, so
	 * both need the same count and order.
	 */
	private String columns;
	private String referencedTable;
	private String referencedColumns;
	/**
	 * False when the file omits the attribute; only then is no ON DELETE CASCADE added.
	 */
	private boolean onDeleteCascade;

	public EOForeignKey() {
		super(XML_NAME);
	}

	public String getName() {
		return name;
	}

	public String getColumns() {
		return columns;
	}

	public String getReferencedTable() {
		return referencedTable;
	}

	public String getReferencedColumns() {
		return referencedColumns;
	}

	public boolean isOnDeleteCascade() {
		return onDeleteCascade;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_NAME, name);
		appendAttrToXML(writeContext, ATTR_COLUMNS, columns);
		appendAttrToXML(writeContext, ATTR_REFERENCED_TABLE, referencedTable);
		appendAttrToXML(writeContext, ATTR_REFERENCED_COLUMNS, referencedColumns);
		appendAttrToXML(writeContext, ATTR_ON_DELETE_CASCADE, onDeleteCascade);
	}

	/**
	 * Returns false for any other attribute name.
	 */
	protected boolean setAttributeFromXML(String attrName, String value) {
		if (ATTR_NAME.equals(attrName)) {
			name = value;
		}
		else if (ATTR_COLUMNS.equals(attrName)) {
			columns = value;
		}
		else if (ATTR_REFERENCED_TABLE.equals(attrName)) {
			referencedTable = value;
		}
		else if (ATTR_REFERENCED_COLUMNS.equals(attrName)) {
			referencedColumns = value;
		}
		else if (ATTR_ON_DELETE_CASCADE.equals(attrName)) {
			onDeleteCascade = toBoolean(value);
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * A foreign key has no child elements.
	 */
	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) {
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}
}
