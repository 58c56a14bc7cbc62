/*
 * Root element of a schema file: a name attribute and EOTable children kept in file order. Tables
 * are added only while reading, and any child that is not a table is refused by returning false.
 */
package de.welreren.lib.database;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of one part of the server, read from its schema file.
 */
public class EODatabaseSchema extends EncodableObjectBase {

	public static final String XML_NAME = "DatabaseSchema";

	private static final String ATTR_NAME = "name";

	private String name;
	private final List<EOTable> tables = new ArrayList<EOTable>();

	public EODatabaseSchema() {
		super(XML_NAME);
	}

	public String getName() {
		return name;
	}

	public int getTableCount() {
		return tables.size();
	}

	public EOTable getTable(int index) {
		return tables.get(index);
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

	protected boolean hasChildren() {
		// A schema without tables reports no children.
		return !tables.isEmpty();
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		for (EOTable table : tables) {
			table.writeXMLBody(writeContext, depth);
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Other element types are refused.
		if (newChild instanceof EOTable) {
			tables.add((EOTable) newChild);
			return true;
		}
		return false;
	}
}
