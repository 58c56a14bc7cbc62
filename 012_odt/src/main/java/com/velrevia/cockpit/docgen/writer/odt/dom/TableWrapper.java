/*
 * Builds one ODF table:table element in a DOM and fills it with columns, rows and cells, taking
 * style names from a table style assistant picked by the tab style. Each new element is appended
 * to the current table, row or cell held in fields. Calls therefore need the order addColumn for
 * each column, then addRow, then addCell, then content. Inline content such as text, links, lists,
 * emphasis and images goes into a paragraph of the current cell. That paragraph is created on
 * first use with the "Table" style and dropped when a new cell starts.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.writer.odt.TableStyleCreationAssistant;
import com.velrevia.cockpit.docgen.writer.odt.docbook2odt.DocBook2ODTGenerationContext;
import com.velrevia.cockpit.docgen.writer.odt.docbook2odt.TableRowType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TableWrapper 
	implements IAnchorParent, ILinkParent, IParagraphParent, ISimpleListParent, ITableParent, IUlinkParent, IMediaObjectParent, IEmphasisParent, IPhraseParent {

	
	private final TableStyleCreationAssistant tableStyleCreationAssistant;
	private final DocBook2ODTGenerationContext context;

	private Document document = null;
	private Element table = null;
	/**
	 * Starts at -1 so the first addRow gives index 0; this index is handed to the style assistant
	 * for both row and cell styles.
	 */
	private int rowIndex = -1;
	private TableRowType rowType = null;
	private Element row = null;
	/**
	 * Counts only columns added by addColumn, 0 for the first; addCell never moves it.
	 */
	private int columnIndex = -1;
	private Element cell = null;
	
	/**
	 * Paragraph of the current cell that inline content is written into; null means the next
	 * content call opens a new one.
	 */
	private ParagraphWrapper paragraphWrapper = null;
	
	//TODO: remove document, use parent.getOwnerDocument
	public TableWrapper(Document document, Node parent, String tabstyle, DocBook2ODTGenerationContext context) {
		this.tableStyleCreationAssistant = context.getTableStyleManager().getTableStyleCreationAssistant(tabstyle);
		this.context = context;
		this.document = document;		
		table = document.createElement("table:table"); //$NON-NLS-1$
		table = (Element)parent.appendChild(table);
	}
	
	
	public void setStyle(double tableWidthInMm) {
		
		String stylename_table = this.tableStyleCreationAssistant.createTableStyle(tableWidthInMm);
		
		// A null style name leaves the table without a table:style-name attribute; the same rule
		// holds for columns, rows and cells below.
		if(stylename_table != null)
			table.setAttribute("table:style-name", stylename_table); 			 //$NON-NLS-1$
	}
	
	/**Method addColumn adds a column to the current table of the TableWrapper. In addition an appropriate style can be created.
	 * 
	 * @param colWidthInMm the column width in Milimeter
	 */
	public void addColumn(double colWidthInMm) {
		Element column = document.createElement("table:table-column");
		table.appendChild(column);
		columnIndex++;
		
		// columnIndex was just incremented, so the first column asks for style index 0, the second
		// for 1.
		String stylename_table_column = this.tableStyleCreationAssistant.createColumnStyle(columnIndex, colWidthInMm);

		if(stylename_table_column != null) {
			column.setAttribute("table:style-name", stylename_table_column); 			//$NON-NLS-1$
		}
	}
	/**Method addRow adds a row to the current table of the TableWrapper
	 * 
	 * 
	 */
	public void addRow(TableRowType tableRowType) {
		this.rowIndex ++;
		this.rowType = tableRowType;
		row = document.createElement("table:table-row"); //$NON-NLS-1$
		row = (Element)table.appendChild(row);
		
		// The row style depends on both the row's position and the given row type.
		String stylename_table_row = this.tableStyleCreationAssistant.getRowStyle(this.rowIndex, tableRowType);

		if(stylename_table_row != null) {
			row.setAttribute("table:style-name", stylename_table_row); 			 //$NON-NLS-1$
		}
	}	
	
	public void controlRow() {
	}
	
	/**
	 * @param number_columns_spanned
	 */
	public void addCell(int number_columns_spanned) {
		
		// Needs a prior addRow, because the cell is appended to the current row.
		cell = document.createElement("table:table-cell"); //$NON-NLS-1$
		
		// Example: a span of 3 sets the attribute to "3" and the loop below adds two covered
		// cells; a span of 1, 0 or less adds neither.
		if (number_columns_spanned > 1) {
			cell.setAttribute("table:number-columns-spanned", number_columns_spanned + "");//$NON-NLS-1$//$NON-NLS-2$
		}
		
		cell.setAttribute("office:value-type","string"); //$NON-NLS-1$//$NON-NLS-2$
		row.appendChild(cell);


		// Looked up only by the current row's index and type, not by column.
		String stylename_table_cell = this.tableStyleCreationAssistant.getCellStyle(this.rowIndex, this.rowType);

		if(stylename_table_cell != null) {
			cell.setAttribute("table:style-name", stylename_table_cell); //$NON-NLS-1$
		}
		

		// Each column the cell spans over gets a covered cell right after it, as ODF lays out
		// merged cells.
		for (int i=1; i< number_columns_spanned; i++) {
			Element covered_table_cell = document.createElement("table:covered-table-cell"); //$NON-NLS-1$
			row.appendChild(covered_table_cell);
		}				
		
		// Makes the next inline content open a new paragraph in this cell instead of writing into
		// the previous cell's paragraph.
		paragraphWrapper = null; 
				
	}
	
	public void controlCell() {
	}
	
	public void addText(String text) {
		// The first content in a cell opens a "Table"-styled paragraph; later calls reuse it until
		// addParagraph or addCell replaces it; the other add methods below follow the same rule.
		if(this.paragraphWrapper == null) {
			this.addParagraph("Table");
		}
		this.paragraphWrapper.addText(text);
	}


	@Override
	public SimpleListWrapper addSimpleList() {
		if(this.paragraphWrapper == null) {
			this.addParagraph("Table");
		}
		return this.paragraphWrapper.addSimpleList();
	}
	

	@Override
	public AnchorWrapper addAnchor(String anchorId, String anchorName) {
		if(this.paragraphWrapper == null) {
			this.addParagraph("Table");
		}
		return this.paragraphWrapper.addAnchor(anchorId, anchorName);
	}
	

	@Override
	public LinkWrapper addLink(String anchorName) {
		if(this.paragraphWrapper == null) {
			this.addParagraph("Table");
		}
		return this.paragraphWrapper.addLink(anchorName);
	}
	

	/**
	 * Acts only on the current paragraph and does nothing when no content was written to the cell
	 * yet.
	 */
	public void hideMergedParagraph() {
		
		if (this.paragraphWrapper != null) {
			this.paragraphWrapper.hideParagraph();
		}		
	}


	@Override
	public ParagraphWrapper addParagraph() {
		return this.addParagraph(null);
	}
	
	@Override
	public ParagraphWrapper addParagraph(String style) {
		// Always replaces the current paragraph, so content calls that follow go into this new
		// paragraph in the current cell.
		this.paragraphWrapper = new ParagraphWrapper(this.document, this.cell, style, this.context.getStyleMap(), this.context.getProjectLocale());		
		return this.paragraphWrapper;
	}

	@Override
	public TableWrapper addTable(String tabstyle, DocBook2ODTGenerationContext context) {
		
		// The nested table is appended to the current cell and uses the passed context, not this
		// wrapper's; the current paragraph stays set, so later inline content in this cell
		// continues in it.
		TableWrapper t = new TableWrapper(this.document, this.cell, tabstyle, context);
		
		return t;
	}

	@Override
	public UlinkWrapper addUlink(String url) {
		if(this.paragraphWrapper == null) {
			this.addParagraph("Table");
		}
		return this.paragraphWrapper.addUlink(url);
	}


	@Override
	public EmphasisWrapper addEmphasis() {
		if(this.paragraphWrapper == null) {
			this.addParagraph("Table");
		}
		return this.paragraphWrapper.addEmphasis();
	}


	@Override
	public PhraseWrapper addPhrase() {
		if(this.paragraphWrapper == null) {
			this.addParagraph("Table");
		}
		return this.paragraphWrapper.addPhrase();
	}


	@Override
	public MediaObjectWrapper addMediaObject() {
		if(this.paragraphWrapper == null) {
			this.addParagraph("Table");
		}
		return this.paragraphWrapper.addMediaObject();
	}


	@Override
	public ImageObjectWrapper addImageObject(String name, String format,
											 float width, float height, boolean newImage,
											 int imageCounter, String filename) {
		if(this.paragraphWrapper == null) {
			this.addParagraph("Table");
		}
		return this.paragraphWrapper.addImageObject(name, format, width, height, newImage, imageCounter, filename);
	}
	
	
}
