/*
 * Converts a DocBook table into a WordML table on the given parent. Only the first tgroup is used.
 * Its column specs set the column widths, and then header, body and footer rows are written in
 * that order; each row is bracketed by addRow and controlRow, and each cell by addCell and
 * controlCell. An entry that spans columns becomes a horizontally merged run of cells. Cell
 * content is passed to the other writers, including this one, so tables can nest inside cells.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOColSpec;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOEmphasis;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOEntry;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPhrase;
import com.velrevia.cockpit.docgen.writer.docbook.model.EORow;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTBody;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTFoot;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTGroup;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTHead;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.wordML.dom.IParagraphParent;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ITableParent;
import com.velrevia.cockpit.docgen.writer.wordML.dom.TableWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Iterator;
import java.util.List;

public class TableWriter {
	
	private static ILogger logger = Logger.getLogger(TableWriter.class);
		
	private static TableWriter writer = null;
	
	static public TableWriter getInstance() {
		if (writer==null) {
			writer = new TableWriter ();
		}
		return writer;
	}
	private TableWriter () {}
	
	public void write (EOTable eotable, ITableParent parent, DocBook2WordMLGenerationContext context) throws ReportGenerationException {
		
		List tgroupList = eotable.getTGroup();
		// Only the first tgroup is read. An empty tgroup list throws IndexOutOfBoundsException,
		// and any later tgroups are ignored.
		EOTGroup tgroup = (EOTGroup)tgroupList.get(0);					

		EOTHead tHead = tgroup.getTableHead();
		EOTBody tBody = tgroup.getTableBody();
		EOTFoot tFoot = tgroup.getTableFoot();
		
		// The body must be present here, while the head and foot may be null.
		List tRows = tBody.getRows();
		
		int columns 		  = tgroup.getCols();
		int numberBodyRows    = tRows.size();
		int numberTableRows	  = numberBodyRows;
		
		if (tHead!=null) {
			numberTableRows++;
		}
		if (tFoot!=null) {
			numberTableRows++;
		}
		
		TableWrapper wrapper = parent.addTable();
		if( logger.isDebugEnabled(180) ){
			logger.debug(180, "[write table] added table "); //$NON-NLS-1$
		}
		
		// The tabstyle attribute is applied only when present.
		String style = eotable.getAttrTabstyle();		
		if (style!=null) {
			wrapper.setStyle(style);
		}
		
		List colSpecs = tgroup.getColspec();
		// One column is added per colspec, capped by the tgroup's cols count. With cols=3 and five
		// colspecs, only the first three widths are used; with two colspecs, only two columns are
		// added.
		for (int i=0; i<colSpecs.size() && i<columns; i++) {
			EOColSpec colSpec = (EOColSpec)colSpecs.get(i);
			double widthInPoints = colSpec.getColumnwidthInPoints();
			wrapper.addColumn(widthInPoints);
		}
		
		if( logger.isDebugEnabled(180) ){
			logger.debug(180, "[write table] set table properties"); //$NON-NLS-1$
		}
	
		if (tHead!=null) {
			List rowList = tHead.getRows();
			for (Iterator rIt = rowList.iterator(); rIt.hasNext();) {
				EORow row = (EORow)rIt.next();
				// Header rows are opened with addRow(true) and written with forceBold set, which
				// the entry writer uses to pick TableBold when an entry has no role.
				wrapper.addRow(true);
				write(row, wrapper, colSpecs, true, context);
				wrapper.controlRow();
			}					
		}
		for (int i=0; i<numberBodyRows; i++) {
			EORow row = (EORow)tRows.get(i);	
			wrapper.addRow();			
			write(row, wrapper, colSpecs, false, context);
			wrapper.controlRow();
		}
		
		if (tFoot!=null) {
			List rowList = tFoot.getRows();
			for (Iterator rIt = rowList.iterator(); rIt.hasNext();) {
				EORow row = (EORow)rIt.next();
				// Footer rows are opened like body rows, without the header flag, and written
				// without forceBold.
				wrapper.addRow();
				write(row, wrapper, colSpecs, false, context);
				wrapper.controlRow();
			}					
		}
		
		// After the table, an empty paragraph is added when the parent can hold paragraphs. A
		// table written directly into another table's wrapper gets no such paragraph.
		if (!(parent instanceof TableWrapper)) {
			// insert a paragraph
			if (parent instanceof IParagraphParent) {
				final IParagraphParent pParent = (IParagraphParent) parent;				
				pParent.addParagraph();
				
			}
		}
	}

	/**
	 * Writes each entry of a row either as one ordinary cell or as a merged span, using the same
	 * colspec list that set the widths.
	 */
	private void write (EORow eoRow, TableWrapper wrapper, List colspecs, boolean forceBold, DocBook2WordMLGenerationContext context) throws ReportGenerationException {
		List entries = eoRow.getEntryList();
		for (Iterator entryIter = entries.iterator(); entryIter.hasNext();) {
			EOEntry entry = (EOEntry) entryIter.next();	
			
			String colnameStart = entry.getNamest();
			String colnameEnd   = entry.getNameend();

			// A merged span needs both namest and nameend; an entry with only one of them is
			// written as an ordinary cell.
			if (colnameStart!=null && colnameEnd!=null) {						
				wrapper.addCellWithHMergeStart();
				write(entry, wrapper, forceBold, context);
				wrapper.controlCell();
				// The loop walks the colspecs in order and adds a hidden filler cell for each
				// column after the start column until the end column is reached. Example: with
				// colspecs c1 to c4, namest c1 and nameend c4, the flag turns on at c1, c2 and c3
				// each get a filler, and at c4 the flag turns off before a filler is added. The
				// result is a start cell, two fillers and an end cell.
				boolean emptyCellFollowing = false;
				for (Iterator colspecIt = colspecs.iterator(); colspecIt.hasNext();) {
					EOColSpec colspec = (EOColSpec) colspecIt.next();
					String colname = colspec.getColname();
					if (colname.equals(colnameEnd)) {
						emptyCellFollowing = false;
					}
					if (emptyCellFollowing) {
						wrapper.addCell();
						wrapper.addParagraph();
						wrapper.hideMergedParagraph();
					}
					if (colname.equals(colnameStart)) {
						emptyCellFollowing = true;
					}
				}
				// The closing merged cell gets an empty, hidden paragraph like the fillers, so
				// only the start cell shows the entry's content.
				wrapper.addCellWithHMergeEnd();
				wrapper.addParagraph();
				wrapper.hideMergedParagraph();
			} else {
				wrapper.addCell();
				write(entry, wrapper, forceBold, context);
				wrapper.controlCell();
			}		
		}
		if( logger.isDebugEnabled(180) ){
			logger.debug(180, "[write table] wrote table row"); //$NON-NLS-1$
		}
	}

	/**
	 * Writes one entry's content into the current cell of the wrapper, handing each content type
	 * to its writer.
	 */
	private void write(EOEntry entry, TableWrapper wrapper, boolean forceBold, DocBook2WordMLGenerationContext context) throws ReportGenerationException {
		List content = entry.getContent(context.getReportJob());
		
		String style = entry.getRole();
		if ((style==null || style.length()==0) && forceBold) {
			style = "TableBold"; //$NON-NLS-1$
		}
		
		for (Iterator cIt=content.iterator(); cIt.hasNext();) {
			Object obj = cIt.next();
			if (obj instanceof String) {
				wrapper.addText ((String)obj);
			} else if (obj instanceof EOAnchor) {
				AnchorWriter.getInstance().write ((EOAnchor)obj, wrapper, context);
			} else if (obj instanceof EOLink) {
				LinkWriter.getInstance().write ((EOLink)obj, wrapper, context);
			} else if (obj instanceof EOUlink) {
				UlinkWriter.getInstance().write ((EOUlink)obj, wrapper, context);
			} else if (obj instanceof EOEmphasis) {
				EmphasisWriter.getInstance().write((EOEmphasis)obj, wrapper, context);
			} else if (obj instanceof EOPhrase) {
				PhraseWriter.getInstance().write ((EOPhrase)obj, wrapper, context);
			} else if (obj instanceof EOPara) {
				// Paragraphs and nested tables go into this same table wrapper; a nested table
				// gets no trailing paragraph, because its parent is a TableWrapper.
				ParagraphWriter.getInstance().write((EOPara)obj, wrapper, context);
			} else if (obj instanceof EOTable) {				
				TableWriter.getInstance().write((EOTable)obj, wrapper, context);
			} else if (obj instanceof EOSimpleList) {
				SimpleListWriter.getInstance().write((EOSimpleList) obj, wrapper, context);
			} else if (obj instanceof EOMediaObject) {
				// Items of any type not listed above are skipped.
				MediaObjectWriter.getInstance().write((EOMediaObject)obj, wrapper, context);
			}
		}
		if( logger.isDebugEnabled(180) ){
			logger.debug(180, "[write table] wrote table entry"); //$NON-NLS-1$
		}
	
	}
}
