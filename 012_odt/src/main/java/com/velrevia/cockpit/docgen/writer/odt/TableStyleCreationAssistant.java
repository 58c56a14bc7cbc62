/*
 * Builds the ODF automatic style elements for one generated table: a table style, one style per
 * column, and row and cell styles shared per row type. Each style either deep-clones the matching
 * style element of a master table, when one exists, or starts from an empty style:style of the
 * right family. It is then renamed under the assistant's table style name. The elements are only
 * held here; a caller reads them back through the protected getters and places them into the
 * document. Row and cell styles are created on first request for a row type and cached for the
 * rest of the table.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.cockpit.docgen.writer.odt.docbook2odt.TableRowType;
import com.velrevia.cockpit.docgen.writer.odt.dom.LengthParser;
import com.velrevia.cockpit.docgen.writer.odt.dom.MasterTableStyleInfo;
import com.velrevia.cockpit.docgen.writer.odt.dom.StyleFamily;
import com.velrevia.lib.java.tuples.Tuple;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TableStyleCreationAssistant {
	private final Document document;
	private final MasterTableStyleInfo masterTableStyleInfo;

	private final String tableStyleName;

	/**
	 * Set by createTableStyle and null until that method has run.
	 */
	private Element table_xmlDomStyleElement;
	private final ArrayList<Element> column_xmlDomStyleElements = new ArrayList<Element>();
	/**
	 * Keyed by row type; the tuple holds the style name and its element, both null when the master
	 * has no style for that type, so such a type is still cached and not looked up again.
	 * Insertion order is kept, so the getters return styles in first-use order.
	 */
	private final LinkedHashMap<TableRowType, Tuple<String, Element>> row_xmlDomStyleElements = new LinkedHashMap<TableRowType, Tuple<String, Element>>();
	private final LinkedHashMap<TableRowType, Tuple<String, Element>> cell_xmlDomStyleElements = new LinkedHashMap<TableRowType, Tuple<String, Element>>();;

	public TableStyleCreationAssistant(Document document, String tableStyleName, MasterTableStyleInfo masterTableStyleInfo) {
		this.document = document;
		this.tableStyleName = tableStyleName;
		this.masterTableStyleInfo = masterTableStyleInfo;
	}

	/**
	 * Always returns the fixed table style name; calling it again replaces the element held from
	 * the previous call.
	 */
	public String createTableStyle(double tableWidthInMm) {
		if (masterTableStyleInfo == null || masterTableStyleInfo.getTable_styleInfo() == null) {
			this.table_xmlDomStyleElement = document.createElement("style:style");
			this.table_xmlDomStyleElement.setAttribute("style:family", StyleFamily.TABLE.getOdfStyleFamilyName());
		} else {
			this.table_xmlDomStyleElement = (Element) masterTableStyleInfo.getTable_styleInfo().getXmlDomElement().cloneNode(true);
		}

		this.table_xmlDomStyleElement.setAttribute("style:name", this.tableStyleName);

		final Element tablePropertiesElement;
		final NodeList tablePropertiesElements = this.table_xmlDomStyleElement.getElementsByTagName("style:table-properties");
		// Reuses the properties element only when exactly one exists among the descendants; with
		// none or several, a fresh one is appended, so the width always lands on a known element.
		if (tablePropertiesElements.getLength() == 1) {
			tablePropertiesElement = (Element) tablePropertiesElements.item(0);
		} else {
			tablePropertiesElement = document.createElement("style:table-properties");
			this.table_xmlDomStyleElement.appendChild(tablePropertiesElement);
		}

		// Widths arrive in millimetres and are written in centimetres, e.g. 170 mm is passed to
		// the formatter as 17.0; removing the relative width leaves only the absolute one.
		tablePropertiesElement.setAttribute("style:width", LengthParser.WidthInCmNumberFormat.format(tableWidthInMm / 10.0));
		tablePropertiesElement.removeAttribute("style:rel-width");

		return this.tableStyleName;
	}

	/**
	 * Names the style after the column letter, e.g. table style Table101 and column index 2 give
	 * Table101.C. Each call appends a new element, even for an index already seen.
	 */
	public String createColumnStyle(int columnIndex, double colWidthInMm) {
		final String columnStyleName = this.tableStyleName + "." + getTableCellAddressPart_column(columnIndex);

		final Element column_xmlDomStyleElement;
		if (this.masterTableStyleInfo == null || this.masterTableStyleInfo.getColumn_styleInfo() == null) {
			column_xmlDomStyleElement = document.createElement("style:style");
			column_xmlDomStyleElement.setAttribute("style:family", StyleFamily.TABLE_COLUMN.getOdfStyleFamilyName());
		} else {
			column_xmlDomStyleElement = (Element) this.masterTableStyleInfo.getColumn_styleInfo().getXmlDomElement().cloneNode(true);
		}

		column_xmlDomStyleElement.setAttribute("style:name", columnStyleName);

		final Element tableColumnPropertiesElement;
		final NodeList tableColumnPropertiesElements = column_xmlDomStyleElement.getElementsByTagName("style:table-column-properties");
		// Same exactly-one rule as for the table properties.
		if (tableColumnPropertiesElements.getLength() == 1) {
			tableColumnPropertiesElement = (Element) tableColumnPropertiesElements.item(0);
		} else {
			tableColumnPropertiesElement = document.createElement("style:table-column-properties");
			column_xmlDomStyleElement.appendChild(tableColumnPropertiesElement);
		}

		tableColumnPropertiesElement.setAttribute("style:column-width", LengthParser.WidthInCmNumberFormat.format(colWidthInMm / 10.0));
		tableColumnPropertiesElement.removeAttribute("style:rel-column-width");

		this.column_xmlDomStyleElements.add(column_xmlDomStyleElement);

		return columnStyleName;
	}


	/**
	 * Only the first call for a row type creates the style, so its name carries that call's row
	 * number and later rows of the same type reuse it. Returns null when the master has no row
	 * style for the type.
	 */
	public String getRowStyle(int rowIndex, TableRowType rowType) {
		Tuple<String, Element> tuple = this.row_xmlDomStyleElements.get(rowType);
		if (tuple == null) {
			tuple = createRowStyle(rowIndex, rowType);
			this.row_xmlDomStyleElements.put(rowType, tuple);
		}
		return tuple.getT1();
	}

	private Tuple<String, Element> createRowStyle(int rowIndex, TableRowType rowType) {
		String rowStyleName = null;

		final Element row_xmlDomStyleElement;
		if (this.masterTableStyleInfo == null || this.masterTableStyleInfo.getRow_styleInfo(rowType) == null) {
			row_xmlDomStyleElement = null;
		} else {
			// Row index 0 gives the suffix 1, e.g. Table101.1.
			rowStyleName = this.tableStyleName + "." + getTableCellAddressPart_row(rowIndex);
			row_xmlDomStyleElement = (Element) this.masterTableStyleInfo.getRow_styleInfo(rowType).getXmlDomElement().cloneNode(true);
			row_xmlDomStyleElement.setAttribute("style:name", rowStyleName);
		}

		return new Tuple<String, Element>(rowStyleName, row_xmlDomStyleElement);
	}


	/**
	 * Cached per row type like getRowStyle, returning null when the master has no cell style for
	 * the type.
	 */
	public String getCellStyle(int rowIndex, TableRowType rowType) {
		Tuple<String, Element> tuple = this.cell_xmlDomStyleElements.get(rowType);
		if (tuple == null) {
			tuple = createCellStyle(rowIndex, rowType);
			this.cell_xmlDomStyleElements.put(rowType, tuple);
		}
		return tuple.getT1();
	}

	private Tuple<String, Element> createCellStyle(int rowIndex, TableRowType rowType) {
		final String cellStyleName;
		final Element cell_xmlDomStyleElement;
		if (this.masterTableStyleInfo == null || this.masterTableStyleInfo.getCell_styleInfo(rowType) == null) {
			cellStyleName = null;
			cell_xmlDomStyleElement = null;
		} else {
			// The name always uses column A plus the first row number seen for this type, e.g. row
			// index 3 gives Table101.A4.
			cellStyleName = this.tableStyleName + "." + getTableCellAddressPart_column(0) + getTableCellAddressPart_row(rowIndex);
			cell_xmlDomStyleElement = (Element) this.masterTableStyleInfo.getCell_styleInfo(rowType).getXmlDomElement().cloneNode(true);
			cell_xmlDomStyleElement.setAttribute("style:name", cellStyleName);
		}
		return new Tuple<String, Element>(cellStyleName, cell_xmlDomStyleElement);

	}

	/**
	 * Converts the zero-based index to a one-based row number.
	 */
	private String getTableCellAddressPart_row(int rowIndex) {
		return Integer.toString(rowIndex + 1);
	}

	private static final String[] ALPHABET = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * The last letter is the index mod 26; from 26 on, a leading letter is taken from the quotient
	 * minus one. Traces: 0 gives A, 25 gives Z, 26 gives AA (remainder 0, quotient 1), 27 gives
	 * AB.
	 */
	private String getTableCellAddressPart_column(int columnIndex) {
		assert (ALPHABET.length == 26);
		// Checked only when assertions are enabled.
		assert (columnIndex < 26 * 26);

		int integerIndex = columnIndex;
		int currentDigit = integerIndex % ALPHABET.length;

		String stringIndex = ALPHABET[currentDigit];

		if (integerIndex >= ALPHABET.length) {

			integerIndex = integerIndex / ALPHABET.length;
			currentDigit = integerIndex % ALPHABET.length;

			stringIndex = ALPHABET[currentDigit - 1] + stringIndex;
		}

		return stringIndex;
	}

	protected Element getTable_xmlDomStyleElement() {
		return this.table_xmlDomStyleElement;
	}

	protected ArrayList<Element> getColumn_xmlDomStyleElements() {
		return this.column_xmlDomStyleElements;
	}

	/**
	 * Collects only the non-null cached elements, so row types without a master style add nothing;
	 * the order follows first use of each type.
	 */
	protected ArrayList<Element> getRow_xmlDomStyleElements() {
		final ArrayList<Element> xmlDomStyleElements = new ArrayList<Element>(this.row_xmlDomStyleElements.size());
		for (Map.Entry<TableRowType, Tuple<String, Element>> entry : this.row_xmlDomStyleElements.entrySet()) {
			Element xmlDomStyleElement = entry.getValue().getT2();
			if (xmlDomStyleElement != null) {
				xmlDomStyleElements.add(xmlDomStyleElement);
			}
		}
		return xmlDomStyleElements;
	}


	/**
	 * Same filtering and order as for row styles.
	 */
	protected ArrayList<Element> getCell_xmlDomStyleElements() {
		final ArrayList<Element> xmlDomStyleElements = new ArrayList<Element>(this.cell_xmlDomStyleElements.size());
		for (Map.Entry<TableRowType, Tuple<String, Element>> entry : this.cell_xmlDomStyleElements.entrySet()) {
			Element xmlDomStyleElement = entry.getValue().getT2();
			if (xmlDomStyleElement != null) {
				xmlDomStyleElements.add(xmlDomStyleElement);
			}
		}
		return xmlDomStyleElements;
	}
}
