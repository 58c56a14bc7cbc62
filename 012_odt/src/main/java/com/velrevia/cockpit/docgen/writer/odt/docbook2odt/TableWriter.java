/*
 * Converts a DocBook table into an ODT table by driving a TableWrapper obtained from the parent.
 * The public write reads the first table group, sizes the table from its column specs, adds one
 * column per spec and then emits header, body and footer rows in that order. Each row goes through
 * addRow, one addCell/controlCell pair per entry, and then controlRow. Cell content is passed by
 * type to the other singleton writers. Nested tables recurse back into the public write with the
 * enclosing TableWrapper as the parent.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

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
import com.velrevia.cockpit.docgen.writer.odt.dom.ITableParent;
import com.velrevia.cockpit.docgen.writer.odt.dom.TableWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableWriter {
	private static final ILogger logger = Logger.getLogger(TableWriter.class);
	
	
	/**
	 * Created on the first getInstance call and reused by all later calls; the writer keeps no
	 * per-table state, so one instance also serves nested tables.
	 */
	private static TableWriter writer=null;
	
	public static TableWriter getInstance() {
		if (writer==null) {
			writer=new TableWriter();
		}
		return writer;
	}

	private TableWriter() {
	}
	
	
	public void write(EOTable eotable, ITableParent parent, DocBook2ODTGenerationContext context) throws ReportGenerationException, JvmExternalResourceInteractionException {
		// Extract table properties and contents from DocBook table object.
		List<?> tgroupList=eotable.getTGroup();
		// Only the first table group is converted, and the list must hold at least one group.
		EOTGroup tgroup=(EOTGroup)tgroupList.get(0);
		int numColumns=tgroup.getCols();
		List<?> colSpecs=tgroup.getColspec();
		EOTHead tHead=tgroup.getTableHead();
		EOTBody tBody=tgroup.getTableBody();
		EOTFoot tFoot=tgroup.getTableFoot();
		
		// The table is added to the parent before its width and columns are known; setStyle and
		// addColumn fill these in afterwards.
		TableWrapper wrapper=parent.addTable(eotable.getAttrTabstyle(),context);


		if(numColumns != colSpecs.size()) {
			logger.warn("The specified number of table columns differs from the number of column specifications (numColumns=" + numColumns + ", numColSpecs.size()=" + colSpecs.size() + ").");
		}

		// Sums widths over the first min(numColumns, colSpecs.size()) specs. For example, cols=3
		// with specs of 20, 30, 50 and 15 mm gives 100 mm, and the fourth spec is ignored,
		// matching the columns added below.
		double totalTableWithInMm = 0;
		for (int i = 0; i < colSpecs.size() && i < numColumns; i++) {
			EOColSpec colSpec = (EOColSpec) colSpecs.get(i);
			totalTableWithInMm += colSpec.getColumnwidthInMm();
		}
		
		wrapper.setStyle(totalTableWithInMm);
		
		if(logger.isDebugEnabled(185)) {
			logger.debug(185, "[write table] added table ");
		}
		
		// Write column descriptions.
		for (int i = 0; i < colSpecs.size() && i < numColumns; i++) {
			EOColSpec colSpec = (EOColSpec) colSpecs.get(i);
			double colWidthInMm = colSpec.getColumnwidthInMm();
			
			// Uses the same bound as the width sum, so the number of columns and the total width
			// agree.
			wrapper.addColumn(colWidthInMm);
		}
		
		// Write table header rows.
		int numHeaderRows;
		if (tHead!=null) {
			List<?> headerRowList=tHead.getRows();
			numHeaderRows=headerRowList.size();
			for (int headerRowIndex=0; headerRowIndex<numHeaderRows; headerRowIndex++) {
				EORow row=(EORow)headerRowList.get(headerRowIndex);
				
				wrapper.addRow(TableRowType.HEADER_ROW);
				// Header rows pass forceBold=true, so entries without a role get the TableBold
				// paragraph style.
				write(row, wrapper, colSpecs, true, context);
				wrapper.controlRow();
			}
		} else {
			numHeaderRows=0;
		}
		
		// Write table body rows.
		List<?> bodyRowList=tBody.getRows();
		// The body is read without a null check, so a table group must carry a body, unlike the
		// optional head and foot.
		int numBodyRows=bodyRowList.size();
		for (int bodyRowIndex=0; bodyRowIndex<numBodyRows; bodyRowIndex++) {
			EORow row=(EORow)bodyRowList.get(bodyRowIndex);
			
			wrapper.addRow(TableRowType.BODY_ROW);
			write(row, wrapper, colSpecs, false, context);
			wrapper.controlRow();
		}
		
		// Write table footer rows.
		int numFooterRows;
		if (tFoot!=null) {
			List<?> footerRowList=tFoot.getRows();
			numFooterRows=footerRowList.size();
			for (int footerRowIndex=0; footerRowIndex<numFooterRows; footerRowIndex++) {
				EORow row=(EORow)footerRowList.get(footerRowIndex);
				
				// Footer rows are added with the body row type and no forced bold, so they follow
				// the body with body formatting.
				wrapper.addRow(TableRowType.BODY_ROW);
				write(row, wrapper, colSpecs, false, context);
				wrapper.controlRow();
			}
		} else {
			numFooterRows=0;
		}
	}
	
	
	/**
	 * Writes one row's entries as cells; the caller opens the row with addRow before this call and
	 * closes it with controlRow after.
	 */
	private void write(EORow eoRow, TableWrapper wrapper, List<?> colspecs, boolean forceBold, DocBook2ODTGenerationContext context) throws ReportGenerationException, JvmExternalResourceInteractionException {
		// Maps each colspec's colname to its position across all specs, not just the first
		// numColumns; when two specs share a name, the later position wins.
		Map<String, Integer> map_columnName_columnIndex=new HashMap<String, Integer>();
		for (int i=0; i<colspecs.size(); i++) {
			EOColSpec colSpec=(EOColSpec)colspecs.get(i);
			map_columnName_columnIndex.put(colSpec.getColname(), Integer.valueOf(i));
		}
		
		List<?> entries=eoRow.getEntryList();
		for (Object name:entries) {
			EOEntry entry=(EOEntry)name;
			
			String colnameStart=entry.getNamest();
			String colnameEnd=entry.getNameend();
			// A span needs both namest and nameend, and both must name a colspec; with only one of
			// them set, the entry becomes a single cell.
			if(colnameStart!=null && colnameEnd!=null) {
				int startColIndex = map_columnName_columnIndex.get(colnameStart).intValue();
				int endColIndex = map_columnName_columnIndex.get(colnameEnd).intValue();
				// The span is inclusive: namest at index 1 and nameend at index 3 give a cell
				// spanning 3 columns.
				wrapper.addCell(endColIndex - startColIndex + 1);
				write(entry, wrapper, forceBold, context);
				wrapper.controlCell();
			}else{
				wrapper.addCell(1);
				write(entry, wrapper, forceBold, context);
				wrapper.controlCell();
			}
		}
		
		if(logger.isDebugEnabled(185)) {
			logger.debug(185, "[write table] wrote table row");
		}
	}
	
	
	/**
	 * Writes one entry's content into the cell just opened by addCell.
	 */
	private void write(EOEntry entry, TableWrapper wrapper, boolean forceBold, DocBook2ODTGenerationContext context) throws ReportGenerationException, JvmExternalResourceInteractionException {
		List<?> content=entry.getContent(context.getReportJob());
		
		// The role attribute is used to select the style.
		String style=entry.getRole();
		// An explicit role always wins; TableBold is used only for a missing or empty role in
		// header rows.
		if ((style==null || style.length()==0) && forceBold) {
			style="TableBold";
		}
		
		// Without a style no paragraph is opened, and strings and inline elements go straight to
		// the table wrapper.
		if (style!=null && style.length()>0) {
			wrapper.addParagraph(style);
		}
		// Content types not matched below are skipped and produce no output.
		for (Object obj:content) {
			if (obj instanceof String) {
				wrapper.addText((String)obj);
			} else if (obj instanceof EOAnchor) {
				AnchorWriter.getInstance().write((EOAnchor)obj, wrapper, context);
			} else if (obj instanceof EOLink) {
				LinkWriter.getInstance().write((EOLink)obj, wrapper, context);
			} else if (obj instanceof EOUlink) {
				UlinkWriter.getInstance().write((EOUlink)obj, wrapper, context);
			} else if (obj instanceof EOEmphasis) {
				EmphasisWriter.getInstance().write((EOEmphasis)obj, wrapper, context);
			} else if (obj instanceof EOPhrase) {
				PhraseWriter.getInstance().write((EOPhrase)obj, wrapper, context);
			} else if (obj instanceof EOPara) {
				ParagraphWriter.getInstance().write((EOPara)obj, wrapper, context);
			} else if (obj instanceof EOTable) {
				// Nested tables.
				write((EOTable)obj, wrapper, context);
			} else if (obj instanceof EOSimpleList) {
				SimpleListWriter.getInstance().write((EOSimpleList)obj, wrapper, context);
			} else if (obj instanceof EOMediaObject) {
				MediaObjectWriter.getInstance().write((EOMediaObject)obj, wrapper, context);
			}
		}
		if(logger.isDebugEnabled(185)) {
			logger.debug(185, "[write table] wrote table entry");
		}
	}
}
