/*
 * Builds a Word table from a DocBook table. Only the first tgroup is used. Header, body and footer
 * rows are counted, one Word table of that size is added at the given range, and the column widths
 * and frame border are set. The code then walks the Word rows one after another with get_Next,
 * filling head rows, then body rows, then foot rows. Each cell's content is written by a per-entry
 * method that dispatches to the other element writers, or back to this class for a nested table.
 * The table style is applied after all content is written. Heading-row and last-row style flags
 * are then set from the head and foot rows. Two report-template header parameters control whether
 * empty lines are kept after tables and at the end of cells.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOColSpec;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOCommonObject;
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
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.ReportTemplateHeaders;
import com.velrevia.cockpit.docgen.writer.word.StyleMap;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.lib.eclipse.ole.word.Borders;
import com.velrevia.lib.eclipse.ole.word.Cell;
import com.velrevia.lib.eclipse.ole.word.Cells;
import com.velrevia.lib.eclipse.ole.word.Column;
import com.velrevia.lib.eclipse.ole.word.Columns;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Paragraphs;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.eclipse.ole.word.Row;
import com.velrevia.lib.eclipse.ole.word.Rows;
import com.velrevia.lib.eclipse.ole.word.Table;
import com.velrevia.lib.eclipse.ole.word.Tables;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class TableWriter
{

    /**
     * Debug messages below are written only when the logger reports debug enabled at level 150.
     */
    private static final ILogger logger = Logger.getLogger(TableWriter.class);

    /**
     * Lazily created single instance, shared by every caller through getInstance.
     */
    private static TableWriter writer = null;

	/**
	 * Template header parameter. When it is true, the paragraph range used to place a table keeps
	 * its full end instead of dropping its last character.
	 */
	public final static String TEMPLATE_HEADER_NO_EMPTY_LINES_AFTER_WORD_TABLES = "noEmptyLineAfterWordTables";
	/**
	 * Template header parameter. When it is true, the last paragraph or table in a cell reuses the
	 * cell's existing final paragraph instead of adding a new one.
	 */
	public final static String TEMPLATE_HEADER_NO_EMPTY_LINE_AT_END_OF_WORD_TABLE_CELLS = "noEmptyLineAtEndOfWordTableCells";
	
    public static TableWriter getInstance()
    {

        if (writer == null)
        {
            writer = new TableWriter();
        }
        return writer;
    }

    private TableWriter()
    {

    }

    public void write(
        EOTable eoTable,
        Paragraph para,
        Document document,
        StyleMap styleMap,
        GraphicsAndFilesStore graphicsAndFilesStore,
        ProcessingContext processingContext) throws ReportGenerationException
    {

        Range range = para.get_Range();

        ReportJob reportJob = processingContext.getReportJob();
		// Looked up on every call, so each report job's template header decides the behaviour on
		// its own.
		final boolean noEmptyLineAfterWordTables = 
        	ReportTemplateHeaders.isHeaderParameterTrue(reportJob.getReportTemplateHeader(), TEMPLATE_HEADER_NO_EMPTY_LINES_AFTER_WORD_TABLES);
        
        final int rangeEnd = range.get_End();
        // The range end moves back one character only when the parameter is false. A paragraph
        // range 40–61 gives 40–60 when the parameter is false, and stays 40–61 when it is true.
        final int delta = (noEmptyLineAfterWordTables ? 0 : 1);
        range.set_End(rangeEnd - delta);

        if (logger.isDebugEnabled(150))
        {
            logger.debug(150, "[write table] got  range object ");
        }

        write(eoTable, range, document, styleMap, graphicsAndFilesStore, processingContext);
        range.dispose();
    }

    /**
     * Writes into the given range and returns nothing. It adds no table at all when head, body and
     * foot together hold zero rows.
     */
    public void write(
        EOTable eoTable,
        Range range,
        Document document, 
        StyleMap styleMap,
        GraphicsAndFilesStore graphicsAndFilesStore,
        ProcessingContext processingContext) throws ReportGenerationException
    {
        List<?> tgroupList = eoTable.getTGroup();
        // Any further tgroups in the list are ignored.
        EOTGroup tgroup = (EOTGroup) tgroupList.get(0);

        EOTHead tHead = tgroup.getTableHead();
        EOTBody tBody = tgroup.getTableBody();
        EOTFoot tFoot = tgroup.getTableFoot();

        List<?> tRows = tBody.getRows();
        // The column count is taken from the tgroup and fixes the width of the Word table.
        // Colspecs only adjust widths within it.
        int columns = tgroup.getCols();

        int numberBodyRows = tRows.size();
        // Total row count is body plus head plus foot. For example, 2 head rows, 5 body rows and 1
        // foot row give a table of 8 rows.
        int numberTableRows = numberBodyRows;
        if (tHead != null)
        {
            numberTableRows += tHead.getRows().size();
        }
        if (tFoot != null)
        {
            numberTableRows += tFoot.getRows().size();
        }

        if (numberTableRows > 0)
        {


            Tables tables = range.get_Tables();

            Table table = tables.Add(range, numberTableRows, columns);
            if (logger.isDebugEnabled(150))
            {
                logger.debug(150, "[write table] added table ");
            }

            // set table padding
            table.set_RightPadding(1f);
            table.set_LeftPadding(1f);
            table.set_TopPadding(1f);
            table.set_BottomPadding(1f);
            
            
            Borders borders = table.get_Borders();
            // Borders are switched off only when the frame attribute is exactly "none". Any other
            // value keeps the default borders.
            if ("none".equals(eoTable.getAttrFrame()))
            {
                borders.set_Enable(0);
            }
            borders.dispose();

            List<?> colSpecs = tgroup.getColspec();

            Columns tableColumns = table.get_Columns();
            int tableColumnCount = tableColumns.get_Count();
            // The loop stops at the smaller of the colspec count and the Word column count. Word
            // columns are 1-based, hence Item(i + 1), so colspec 0 sizes column 1.
            for (int i = 0; i < colSpecs.size() && i < tableColumnCount; i++)
            {
                EOColSpec colSpec = (EOColSpec) colSpecs.get(i);
                Column column = tableColumns.Item(i + 1);
                Float widthInPoints = new Float(colSpec.getColumnwidthInPoints());
                column.set_Width(widthInPoints);
                column.dispose();
            }
            tableColumns.dispose();
            
            if (logger.isDebugEnabled(150))
            {
                logger.debug(150, "[write table] set table properties");
            }

            
            
            Rows rows = table.get_Rows();
            // Rows are reached by stepping with get_Next from this first row, so the head, body
            // and foot loops below must run in that order to line up with the Word rows.
            Row tableRow = rows.get_First();
            rows.dispose();
            
            if (logger.isDebugEnabled(150))
            {
                logger.debug(150, "[write table] got first table row");
            }

            
            List<Row> headerRows = null;
            
            if (tHead != null)
            {
                List<?> rowList = tHead.getRows();
                // Head rows are kept here without being disposed, because their heading format is
                // set only after the table style is applied. They are released further down.
                headerRows = new ArrayList<Row>(rowList.size());
                for (Iterator<?> it = rowList.iterator(); it.hasNext();)
                {
                    EORow row = (EORow) it.next();
                    
                    write(row, tableRow, colSpecs, document, styleMap, graphicsAndFilesStore, processingContext);
                    
                    headerRows.add(tableRow);
                    tableRow = tableRow.get_Next();
                }
            }

            for (int i = 0; i < numberBodyRows; i++)
            {
                EORow row = (EORow) tRows.get(i);
                
                write(row, tableRow, colSpecs, document, styleMap, graphicsAndFilesStore, processingContext);
            
            	// The next row is fetched before the current one is disposed, because get_Next has
            	// to be called on a row object that is still live.
            	Row nextTableRow = tableRow.get_Next();
            	tableRow.dispose();
            	tableRow = nextTableRow;
            }

            if (tFoot != null)
            {
                List<?> rowList = tFoot.getRows();
                for (Iterator<?> it = rowList.iterator(); it.hasNext();)
                {
                    EORow row = (EORow) it.next();
                    
                    write(row, tableRow, colSpecs, document, styleMap, graphicsAndFilesStore, processingContext);
                    
                    Row nextTableRow = tableRow.get_Next();
                    tableRow.dispose();
                    tableRow = nextTableRow;

                }
            }
            
            // The style is applied after every cell is filled, and the heading and last-row flags
            // below are set after the style.
            styleMap.applyTableStyle(table, eoTable.getAttrTabstyle());

            if (headerRows != null && !headerRows.isEmpty())
            {
                // Every header row, a single one too, repeats as a heading row; -1 is the COM value
                // for true.
                if (headerRows.size() >= 1)
                {
                	for (Row headerRow : headerRows) {
                		headerRow.set_HeadingFormat(-1);
					}
                }
                
            }
            else
            {
            	// With no head rows, the style's heading-row formatting is turned off so that the
            	// first body row is not styled as a header.
            	table.set_ApplyStyleHeadingRows(false);
            }

            // The last-row styling is enabled only when the foot actually contains rows, not when
            // an empty tfoot is present.
            if (tFoot != null && !tFoot.getRows().isEmpty())
            {
            	table.set_ApplyStyleLastRow(true);
            }
            

            if (headerRows != null)
            {
            	for (Row headerRow : headerRows) {
            		headerRow.dispose();
				}
            }
            
            Range tableRange = table.get_Range();
            // Called with the whole table's range once all content, style and flags are in place.
            WriterUtil.sanitizeCursorBehindRange(tableRange, document, processingContext);
            tableRange.dispose();
            
            table.dispose();
            tables.dispose();
            
        }
    }

    private void write(
        EORow eoRow, 
        Row row,
        List<?> colspecs,
        Document document,
        StyleMap styleMap,
        GraphicsAndFilesStore graphicsAndFilesStore,
        ProcessingContext processingContext) throws ReportGenerationException
    {

        // Fills one Word row from the entries of one DocBook row. Each entry either spans columns
        // named in colspecs or takes the cell at its own position.
        List<?> entries = eoRow.getEntryList();

        Cells rowCells = row.get_Cells();
        for (Iterator<?> it = entries.iterator(); it.hasNext();)
        {
            EOEntry entry = (EOEntry) it.next();

            // namest and nameend are both needed to treat an entry as a span. If only one is set,
            // the entry is placed by its position instead.
            String colnameStart = entry.getNamest();
            String colnameEnd = entry.getNameend();

            // cell merging support
            if (colnameStart != null && colnameEnd != null)
            {
                int colnameStartIndex = 0;
                int colnameEndIndex = 0;

                // get current cell positions for merging
                for (Iterator<?> colspecIter = colspecs.iterator(); colspecIter.hasNext();)
                {
                    EOColSpec colspec = (EOColSpec) colspecIter.next();
                    String colname = colspec.getColname();

                    // The colspec names are turned into 1-based cell indices. With colspecs c1,
                    // c2, c3, namest c2 and nameend c3 give start 2 and end 3, so cell 2 is merged
                    // with cell 3.
                    if (colname.equals(colnameStart))
                    {
                        colnameStartIndex = colspecs.indexOf(colspec) + 1;
                    }
                    if (colname.equals(colnameEnd))
                    {
                        colnameEndIndex = colspecs.indexOf(colspec) + 1;
                    }
                }

                // merge start cell with end cell
                Cell startCell = rowCells.Item(colnameStartIndex);
                Cell endCell = rowCells.Item(colnameEndIndex);
                startCell.Merge(endCell);

                // Content is written into the start cell, which after Merge is the cell that
                // covers the whole span.
                write(entry, startCell, document, styleMap, graphicsAndFilesStore, processingContext);

                startCell.dispose();
                endCell.dispose();
            }
            else
            {
                // A non-spanning entry uses its position in the entry list plus one. The third
                // entry fills cell 3.
                int columnIndex = entries.indexOf(entry) + 1;
                Cell cell = rowCells.Item(columnIndex);
                write(entry, cell, document, styleMap, graphicsAndFilesStore, processingContext);
                cell.dispose();
            }

        }
        
        rowCells.dispose();

        if (logger.isDebugEnabled(150))
        {
            logger.debug(150, "[write table] wrote table row");
        }
    }
    
    /**
     * Writes one entry's content into a cell. It sets the cell's style and alignment first, then
     * appends each content object in order. A paragraph or nested table gets a new cell paragraph,
     * except the last one when the template header allows reusing the cell's existing final
     * paragraph.
     */
    private void write(
        EOEntry entry, 
        Cell cell,
        Document document,
        StyleMap styleMap, 
        GraphicsAndFilesStore graphicsAndFilesStore,
        ProcessingContext processingContext) throws ReportGenerationException
    {
        
        Range range = cell.get_Range();
        
        ReportJob reportJob = processingContext.getReportJob();
		// Not final, because it is turned off further down when the cell content ends with text
		// and markups are allowed.
		boolean noEmptyLineAtEndOfWordTableCells =
        	ReportTemplateHeaders.isHeaderParameterTrue(reportJob.getReportTemplateHeader(), TEMPLATE_HEADER_NO_EMPTY_LINE_AT_END_OF_WORD_TABLE_CELLS);
        final boolean allowMarkups = EOCommonObject.allowMarkups(reportJob);
        
        
        final int rangeEnd = range.get_End();
        // Excludes the last character of the cell range, so written content stays inside the cell.
        range.set_End(rangeEnd - 1);
        
        styleMap.applyTableEntryStyle(range, entry.getRole());

        String vertAlign = entry.getValign();
        // Vertical alignment keywords are mapped to Word numbers: bottom 3, middle 1, top 0. Other
        // values leave the cell unchanged.
        if (vertAlign != null) {
            if (vertAlign.equals("bottom")) {
                cell.set_VerticalAlignment(3);
            } else if (vertAlign.equals("middle")) {
                cell.set_VerticalAlignment(1);
            } else if (vertAlign.equals("top")) {
                cell.set_VerticalAlignment(0);
            }
        }

        Paragraphs paragraphs = range.get_Paragraphs();
        
        String horAlign = entry.getAlign();
        // Horizontal alignment keywords are mapped to paragraph alignment numbers: left 0, center
        // 1, right 2, justify 3. The setting covers all paragraphs in the cell range.
        if (horAlign != null) {
            if (horAlign.equals("center")) {
                paragraphs.set_Alignment(1);
            } else if (horAlign.equals("justify")) {
                paragraphs.set_Alignment(3);
            } else if (horAlign.equals("left")) {
                paragraphs.set_Alignment(0);
            } else if (horAlign.equals("right")) {
                paragraphs.set_Alignment(2);
            }
        }

        if (entry.getRotate())
        {
            range.set_Orientation(2);
        }
        
        // Counts the block items (paras and tables) so that the loop below can tell when it
        // reaches the last one. For content [text, para, table], the count starts at 2.
        int nrOfParagraphsLeft = 0;
        {
	        final List<?> content = entry.getContent(processingContext.getReportJob());
	        for (Iterator<?> it = content.iterator(); it.hasNext();)
	        {
	        	final Object obj = it.next();
	        	if (obj instanceof EOPara || obj instanceof EOTable)
	        	{
	        		++nrOfParagraphsLeft;
	        	}
	        }
        }
        
        Paragraph lastParagraph = null;
        {
	        // Walks to the last paragraph already in the cell, disposing each earlier one along
	        // the way. Only the final one stays open, as a candidate for reuse.
	        Enumeration<Paragraph> elements = paragraphs.elements();
	        while (elements.hasMoreElements()) {
	        	if (lastParagraph != null)
	        		lastParagraph.dispose();
				lastParagraph = elements.nextElement();
			}
        }
        
        
        List<?> entryContentList = entry.getContent(processingContext.getReportJob());
        // True only for a non-empty content list whose last object is a String. An empty list
        // gives false.
        final boolean endsWithString = entryContentList.size() > 0 && (entryContentList.get(entryContentList.size()-1) instanceof String);
        if(endsWithString && allowMarkups) {
        	// If markups are allowed and this table cell text ends with a string,
        	// the setting is ignored here.
        	noEmptyLineAtEndOfWordTableCells = false;
        }
        // Content objects are written in list order. Any type not matched below is skipped.
        for (Iterator<?> it = entryContentList.iterator(); it.hasNext();)
        {
            Object obj = it.next();
            if (obj instanceof String)
            {
            	// Otherwise InsertBefore places the string at the start of the range as it stands.
            	if(allowMarkups) {
            		// collapse the range to its end before inserting
	            	range.set_Start(range.get_End());
            	}
                range.InsertBefore((String) obj);
            }
            else if (obj instanceof EOAnchor)
            {
            	AnchorWriter.getInstance().write((EOAnchor) obj, range, processingContext);
            }
            else if (obj instanceof EOLink)
            {
                LinkWriter.getInstance().write((EOLink) obj, range, document, processingContext);
            }
            else if (obj instanceof EOUlink)
            {
            	UlinkWriter.getInstance().write((EOUlink) obj, range, processingContext);
            }
            else if (obj instanceof EOEmphasis)
            {
                Range emphasisRange = 
                	EmphasisWriter.getInstance().write((EOEmphasis) obj, range, document, styleMap, processingContext);
                emphasisRange.dispose();
            }
            else if (obj instanceof EOPhrase)
            {
                PhraseWriter.getInstance().write((EOPhrase) obj, range, document, processingContext);
            }
            else if (obj instanceof EOPara)
            {
            	Paragraph paragraph = null;
            	
            	// Reuse happens only for the last remaining block when the parameter is on. For
            	// [para, para], the first paragraph is added new and the second fills the existing
            	// last paragraph.
            	if(nrOfParagraphsLeft == 1 && noEmptyLineAtEndOfWordTableCells)
            		paragraph = lastParagraph;
            	if(paragraph == null)
            		paragraph = paragraphs.Add();
            	// Clearing lastParagraph after reuse stops it being disposed a second time at the
            	// end, since it is disposed just below.
            	if(paragraph == lastParagraph)
            		lastParagraph = null;
          		ParagraphWriter.getInstance().write((EOPara) obj, paragraph, document, styleMap, graphicsAndFilesStore, processingContext);
            	paragraph.dispose();
            	--nrOfParagraphsLeft;
            }
            else if (obj instanceof EOTable)
            {
            	Paragraph paragraph = null;
            	
            	if(nrOfParagraphsLeft == 1 && noEmptyLineAtEndOfWordTableCells)
            		paragraph = lastParagraph;
            	if(paragraph == null)
            		paragraph = paragraphs.Add();
            	if(paragraph == lastParagraph)
            		lastParagraph = null;
          		// A nested table goes through the public Paragraph overload, which applies the
          		// same template-header rules to its paragraph range.
          		write((EOTable) obj, paragraph, document, styleMap, graphicsAndFilesStore, processingContext);
            	paragraph.dispose();
            	--nrOfParagraphsLeft;
            }
            else if (obj instanceof EOSimpleList)
            {
                SimpleListWriter.getInstance().write((EOSimpleList) obj, range, document, processingContext);
            }
            else if (obj instanceof EOMediaObject)
            {
                MediaObjectWriter.getInstance().write((EOMediaObject) obj, range, graphicsAndFilesStore, processingContext);
            }

        }
        // Still set only when no block item took it over, so it is disposed exactly once.
        if (lastParagraph != null)
            lastParagraph.dispose();
        paragraphs.dispose();
        range.dispose();
        
        if (logger.isDebugEnabled(150))
        {
            logger.debug(150, "[write table] wrote table entry");
        }
    }
    

    
    
}
