/*
 * A table element holding a name and two child lists, columns and foreign keys, each kept in file
 * order. Column order decides the order of the CREATE TABLE column list and of its primary key.
 * When written back, all columns come before all foreign keys, whatever their order in the file.
 */
package de.welreren.lib.database;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of a database schema with its columns and foreign keys.
 */
public class EOTable extends EncodableObjectBase {

	public static final String XML_NAME = "Table";

	private static final String ATTR_NAME = "name";

	private String name;
	private final List<EOColumn> columns = new ArrayList<EOColumn>();
	private final List<EOForeignKey> foreignKeys = new ArrayList<EOForeignKey>();

	public EOTable() {
		super(XML_NAME);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public EOColumn getColumn(int index) {
		return columns.get(index);
	}

	public int getForeignKeyCount() {
		return foreignKeys.size();
	}

	public EOForeignKey getForeignKey(int index) {
		return foreignKeys.get(index);
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_NAME, name);
	}

	protected boolean setAttributeFromXML(String attrName, String value) {
		if (ATTR_NAME.equals(attrName)) {
			name = value;
			return true;
		}
		return false;
	}

	/**
	 * A table with neither columns nor foreign keys writes no children.
	 */
	protected boolean hasChildren() {
		return !columns.isEmpty() || !foreignKeys.isEmpty();
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		for (EOColumn column : columns) {
			column.writeXMLBody(writeContext, depth);
		}
		for (EOForeignKey foreignKey : foreignKeys) {
			foreignKey.writeXMLBody(writeContext, depth);
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Each child is sorted into its list by type; anything else is refused by returning false.
		if (newChild instanceof EOColumn) {
			columns.add((EOColumn) newChild);
		}
		else if (newChild instanceof EOForeignKey) {
			foreignKeys.add((EOForeignKey) newChild);
		}
		else {
			return false;
		}
		return true;
	}
}
