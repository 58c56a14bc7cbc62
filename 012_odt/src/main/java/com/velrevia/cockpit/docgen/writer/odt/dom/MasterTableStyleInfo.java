/*
 * Reads the styles of a template table element and resolves them through a StyleMap, so they can
 * be looked up per row type. The constructor expects two columns and two rows: the first column
 * gives the column style, the first row is the heading row, the second the body row, and the first
 * cell of each row gives its cell style. Every lookup pairs the style name with the matching
 * StyleFamily.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.writer.odt.StyleMap;
import com.velrevia.cockpit.docgen.writer.odt.docbook2odt.TableRowType;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MasterTableStyleInfo {

	private final String tableName;
	private final MultiPurposeStyleInfo table_styleInfo;
	private final MultiPurposeStyleInfo column_styleInfo;
	private final MultiPurposeStyleInfo headingRow_styleInfo;
	private final MultiPurposeStyleInfo bodyRow_styleInfo;
	private final MultiPurposeStyleInfo headingRowCell_styleInfo;
	private final MultiPurposeStyleInfo bodyRowCell_styleInfo;
	
	public MasterTableStyleInfo(final Element tableElement, final StyleMap styleMap){
		
		this.tableName = tableElement.getAttribute("table:name");  //$NON-NLS-1$
		
		{
			final String table_styleName = tableElement.getAttribute("table:style-name");  //$NON-NLS-1$
			this.table_styleInfo = styleMap.findStyleByName(table_styleName, StyleFamily.TABLE);
		}
		
		{
			// getElementsByTagName searches all descendants in document order, so the columns of a
			// nested table would be counted too; the size assert runs only when assertions are
			// enabled.
			final NodeList tableColumnElements = tableElement.getElementsByTagName("table:table-column"); //$NON-NLS-1$
			assert tableColumnElements.getLength() == 2;

			final Element column_Element = (Element) tableColumnElements.item(0);
			final String column_styleName = column_Element.getAttribute("table:style-name"); //$NON-NLS-1$

			this.column_styleInfo = styleMap.findStyleByName(column_styleName, StyleFamily.TABLE_COLUMN);
		}
		{
			// Without assertions, fewer than two rows makes item(1) null, and the getAttribute
			// call on it throws NullPointerException.
			final NodeList tableRowElements = tableElement.getElementsByTagName("table:table-row"); //$NON-NLS-1$
			assert tableRowElements.getLength() == 2;
			
			final Element headingRow_Element = (Element) tableRowElements.item(0);
			final String headingRow_styleName = headingRow_Element.getAttribute("table:style-name"); //$NON-NLS-1$
			this.headingRow_styleInfo = styleMap.findStyleByName(headingRow_styleName, StyleFamily.TABLE_ROW);
			
			final Element bodyRow_Element = (Element) tableRowElements.item(1);
			final String bodyRow_styleName = bodyRow_Element.getAttribute("table:style-name"); //$NON-NLS-1$
			this.bodyRow_styleInfo = styleMap.findStyleByName(bodyRow_styleName, StyleFamily.TABLE_ROW);
			
			{
				// Searched within the heading row only; item(0) is its first cell, whose style
				// stands for every heading cell.
				final NodeList headingRowCellElements = headingRow_Element.getElementsByTagName("table:table-cell"); //$NON-NLS-1$
				assert headingRowCellElements.getLength() > 0;
				
				final Element headingRowCell_Element = (Element) headingRowCellElements.item(0);
				final String headingRowCell_styleName = headingRowCell_Element.getAttribute("table:style-name"); //$NON-NLS-1$
				this.headingRowCell_styleInfo = styleMap.findStyleByName(headingRowCell_styleName, StyleFamily.TABLE_CELL);
			}
			{
				final NodeList bodyRowCellElements = bodyRow_Element.getElementsByTagName("table:table-cell"); //$NON-NLS-1$
				assert bodyRowCellElements.getLength() > 0;
				
				final Element bodyRowCell_Element = (Element) bodyRowCellElements.item(0);
				final String bodyRowCell_styleName = bodyRowCell_Element.getAttribute("table:style-name"); //$NON-NLS-1$
				this.bodyRowCell_styleInfo = styleMap.findStyleByName(bodyRowCell_styleName, StyleFamily.TABLE_CELL);
			}
		}
	}

	public String getTableName() {
		return tableName;
	}

	public MultiPurposeStyleInfo getTable_styleInfo() {
		return table_styleInfo;
	}

	public MultiPurposeStyleInfo getColumn_styleInfo() {
		return column_styleInfo;
	}

	/**
	 * A null rowType throws NullPointerException from the enum switch; any value other than
	 * HEADER_ROW and BODY_ROW returns null.
	 */
	public MultiPurposeStyleInfo getRow_styleInfo(final TableRowType rowType) {
		switch(rowType){
			case HEADER_ROW:
				return headingRow_styleInfo;
			case BODY_ROW:
				return bodyRow_styleInfo;
		}
		
		assert(false);
		return null;
	}

	/**
	 * Same mapping as getRow_styleInfo, but to the cell styles read from the first cell of each
	 * row.
	 */
	public MultiPurposeStyleInfo getCell_styleInfo(final TableRowType rowType) {
		switch(rowType){
			case HEADER_ROW:
				return headingRowCell_styleInfo;
			case BODY_ROW:
				return bodyRowCell_styleInfo;
		}
		
		assert(false);
		return null;
	}
}
