package de.welreren.lib.database.sqlhelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The columns of a row to insert, the new values of an update or the key of a row.
 */
public class ColumnValueTypeTripleList implements Iterable<ColumnValueTypeTriple> {

	private final List<ColumnValueTypeTriple> triples = new ArrayList<ColumnValueTypeTriple>();

	public void add(ColumnValueTypeTriple triple) {
		triples.add(triple);
	}

	public void add(String column, Object value, SQLNativeType type) {
		triples.add(new ColumnValueTypeTriple(column, value, type));
	}

	public int size() {
		return triples.size();
	}

	public ColumnValueTypeTriple get(int index) {
		return triples.get(index);
	}

	public Iterator<ColumnValueTypeTriple> iterator() {
		return triples.iterator();
	}

	/**
	 * @return "COLUMN=value, ..." for log messages
	 */
	public String getNameValueListForLogMessage() {
		StringBuilder result = new StringBuilder();
		for (ColumnValueTypeTriple triple : triples) {
			if (result.length() > 0) {
				result.append(", ");
			}
			result.append(triple.getColumn()).append('=').append(triple.getValue());
		}
		return result.toString();
	}
}
