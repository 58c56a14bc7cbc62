/*
 * Builds a WordML table inside a DOM document and works as a cursor over it. The constructor
 * appends a w:tbl with its properties and an empty column grid to the parent. addColumn fills the
 * grid, while addRow and the addCell variants append rows and cells and move the current row and
 * cell forward. Content calls go to a ParagraphWrapper that is created lazily in the current cell
 * with the "Table" style and dropped whenever a new cell starts, so addRow must come before
 * addCell and addCell before any content call. controlCell and controlRow finish cells and rows
 * with hidden paragraphs and filler cells.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import com.velrevia.cockpit.docgen.writer.wordML.StyleMap;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableWrapper
	implements
		IAnchorParent,
		ILinkParent,
		IParagraphParent,
		ISimpleListParent,
		ITableParent,
		IUlinkParent,
		IMediaObjectParent,
		IEmphasisParent,
		IPhraseParent {
	
	private Document document = null;
	private Node table = null;
	private Node tablePr = null;
	private Node tableGrid = null;
	private Element tableStyle = null;
	/**
	 * Cursor on the most recently added w:tr; every cell method appends to it, so it is null until
	 * addRow has been called.
	 */
	private Node row = null;
	/**
	 * Cursor on the most recently added w:tc, which is the parent of every paragraph and nested
	 * table created here.
	 */
	private Node cell = null;

	private final Locale projectLocale;
	private final StyleMap styleMap;

	/**
	 * Paragraph that content calls write into; each addCell variant resets it to null, so the
	 * first content of a new cell opens a fresh paragraph.
	 */
	private ParagraphWrapper paragraphWrapper = null;


	public TableWrapper(final Document document, Node parent, Locale projectLocale, StyleMap styleMap) {
		this.document = document;
		this.projectLocale = projectLocale;
		this.styleMap = styleMap;
		// w:tblPr and w:tblGrid are appended here, before any w:tr, so the properties and grid
		// come ahead of the rows that addRow appends later.
		table = document.createElement("w:tbl");
		table = parent.appendChild (table);

		tablePr = document.createElement("w:tblPr");
		tablePr = table. appendChild (tablePr);
		
		tableStyle = document.createElement("w:tblStyle");
		// Default style until setStyle overwrites this same attribute.
		tableStyle.setAttribute ("w:val", "TableNormal");
		tablePr.appendChild (tableStyle);
		
		Element tableW = document.createElement("w:tblW");
		tableW.setAttribute ("w:w", "0");
		tableW.setAttribute ("w:type", "auto");
		tablePr.appendChild (tableW);
		
		Element tableLayout = document.createElement("w:tblLayout");
		tableLayout.setAttribute ("w:type", "Fixed");
		tablePr.appendChild (tableLayout);
		
		Element tableLook = document.createElement("w:tblLook");
		tableLook.setAttribute ("w:val", "01E0");
		tablePr.appendChild (tableLook);
		
		tableGrid = document.createElement("w:tblGrid");
		tableGrid = table.appendChild (tableGrid);
	}
	
	
	public void setStyle (final String style) {
		tableStyle.setAttribute ("w:val", style);
	}
	
	public void addColumn (final double colWidthInPoints) {
		// Converts points to twips at 20 per point and truncates: 72.5 pt gives 1450, and 10.03 pt
		// gives 200.6, which becomes 200.
		int colWidthInTwips = Double.valueOf(20 * colWidthInPoints).intValue();

		Element column = document.createElement("w:gridCol");
		column.setAttribute ("w:w", Integer.toString(colWidthInTwips));
		tableGrid.appendChild (column);
	}
	
	public void addRow () {
		addRow (false);
	}
	
	public void addRow (boolean header) {
		row = document.createElement("w:tr");
		row = table.appendChild (row);

		Node rowPr = document.createElement("w:trPr");
		rowPr = row.appendChild (rowPr);
		
		// Every row gets w:cantSplit, and this w:trPr stays the row's first child, which
		// controlRow relies on when it counts cells.
		Node cantSplit = document.createElement("w:cantSplit");
		rowPr.appendChild (cantSplit);

		if (header) {
			Element tableHeader = document.createElement("w:tblHeader");
			tableHeader.setAttribute ("w:val", "on");
			rowPr.appendChild (tableHeader);
		}
	}


	public void controlRow () {
		NodeList rowChildren = row.getChildNodes();
	
		// Subtracts one for the w:trPr that addRow puts first. For example, a grid of 4 w:gridCol
		// and a row holding w:trPr plus 2 w:tc give cells 2, so 2 filler cells are added, each
		// with a hidden paragraph. A row with as many cells as columns, or more, is left
		// unchanged.
		int cells = rowChildren.getLength()-1;
		NodeList gridColumns = tableGrid.getChildNodes();
		
		int cols = gridColumns.getLength();
		if (cells < cols) {
			for (int i = 0; i < cols-cells; i++) {
				addCell();
				controlCell();
			}
			return;
		}
	}
	
	public void addCell() {
		cell = document.createElement("w:tc");
		row.appendChild (cell);
		
		paragraphWrapper = null;
	}
	
	public void addCellWithHMergeStart() {
		cell = document.createElement("w:tc");
		row.appendChild (cell);
		

		Node cellPr = document.createElement("w:tcPr");
		cellPr = cell. appendChild (cellPr);
		
		// Starts a horizontal merge; cells added afterwards with addCellWithHMergeEnd carry a
		// w:hmerge with no value.
		Element hmerge = document.createElement("w:hmerge");
		hmerge.setAttribute ("w:val", "restart");
		cellPr.appendChild (hmerge);
		paragraphWrapper = null;
	}
	
	public void addCellWithHMergeEnd() {
		cell = document.createElement("w:tc");
		row.appendChild (cell);

		Node cellPr = document.createElement("w:tcPr");
		cellPr = cell. appendChild (cellPr);
		
		paragraphWrapper = null;
		Node hmerge = document.createElement("w:hmerge");
		cellPr.appendChild (hmerge);		
	}
	
	public void controlCell() {
		Node lastChild = cell.getLastChild();
		
		// A cell must end in a paragraph. An empty cell, or one whose last child is its w:tcPr or
		// a nested w:tbl, gets a hidden paragraph appended; a cell that already ends in w:p is
		// left alone.
		if (lastChild == null) {
			addParagraph();
			paragraphWrapper.hideParagraph();
		} else if (! lastChild.getNodeName().equals("w:p")) {
			addParagraph();
			paragraphWrapper.hideParagraph();
		}
	}

	public void addText (final String text) {
		// Opens a "Table" paragraph in the current cell on first use; later content calls in the
		// same cell reuse it until addCell or addParagraph replaces it.
		if (this.paragraphWrapper == null) {
			addParagraph ("Table");
		}

		this.paragraphWrapper.addText (text);
	}

	public SimpleListWrapper addSimpleList () {
		if (this.paragraphWrapper == null) {
			addParagraph ("Table");
		}

		return this.paragraphWrapper.addSimpleList ();
	}

	public AnchorWrapper addAnchor (final String anchorId, final String anchorName) {
		if (this.paragraphWrapper == null) {
			addParagraph ("Table");
		}

		return this.paragraphWrapper.addAnchor (anchorId, anchorName);
	}

	public LinkWrapper addLink (final String anchorName) {
		if (this.paragraphWrapper == null) {
			addParagraph ("Table");
		}

		return this.paragraphWrapper.addLink (anchorName);
	}
	
	public void hideMergedParagraph() {
		// Does nothing when the current cell has no paragraph yet.
		if (this.paragraphWrapper != null) {
			this.paragraphWrapper.hideParagraph();
		}
	}

	public ParagraphWrapper addParagraph() {
		return addParagraph (null);
	}

	public ParagraphWrapper addParagraph (final String style) {
		// Replaces the current paragraph, so all later content calls write into this new one;
		// addParagraph() with no argument passes a null style.
		this.paragraphWrapper = new ParagraphWrapper (this.document, this.cell, style, styleMap, projectLocale);

		return this.paragraphWrapper;
	}

	public TableWrapper addTable() {
		// The nested table is appended into the current cell. The paragraph added next lands after
		// it and also becomes the paragraph that later content calls use.
		TableWrapper t = new TableWrapper(this.document, this.cell, this.projectLocale, this.styleMap);
		addParagraph();
		// hide paragraph created below added table
		// cannot be deleted because at least one paragraph per cell is required
		this.paragraphWrapper.hideParagraph();
		
		return t;
	}

	public UlinkWrapper addUlink (final String url) {
		if (this.paragraphWrapper == null) {
			addParagraph ("Table");
		}

		return this.paragraphWrapper.addUlink (url);
	}
	
	public EmphasisWrapper addEmphasis () {
		if (this.paragraphWrapper == null) {
			addParagraph ("Table");
		}

		return this.paragraphWrapper.addEmphasis ();
	}
	
	public PhraseWrapper addPhrase () {
		if (this.paragraphWrapper == null) {
			addParagraph ("Table");
		}

		return this.paragraphWrapper.addPhrase ();
	}
	
	public MediaObjectWrapper addMediaObject() {
		if (this.paragraphWrapper == null) {
			addParagraph ("Table");
		}

		return this.paragraphWrapper.addMediaObject ();
	}

	public ImageObjectWrapper addImageObject (final String name, final String format, final float width,
												final float height, final boolean newImage, final int imageCounter,
												String filename) {

		if (this.paragraphWrapper == null) {
			addParagraph ("Table");
		}

		return this.paragraphWrapper.addImageObject (name, format, width, height, newImage, imageCounter, filename);
	}
	
}
