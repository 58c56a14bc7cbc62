/*
 * Renders a DocBook simple list into Word text. The paragraph overload narrows the paragraph's
 * range and passes it to the range overload. For lists of type "inline", the range overload writes
 * each member in order and puts ", " between members. Each member's content is appended to that
 * same shared range: strings through InsertAfter, anchors through AnchorWriter and links through
 * LinkWriter, so everything lands in document order.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMember;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Range;

import java.util.Iterator;
import java.util.List;

/**
 * writes a simpleList into the Word document.
 * inline: with commas
 * 
 * Simple list currently only supported for inline lists
 * 
 */
public class SimpleListWriter {
    /**
     * Shared instance, created on the first getInstance call and reused by every caller after
     * that.
     */
    private static SimpleListWriter writer = null;

    public static SimpleListWriter getInstance() {
        if (writer == null) {
            writer = new SimpleListWriter();
        }
        return writer;
    }

    private SimpleListWriter() {

    }

    /**
     * Pulls the end of the paragraph range back by one character so that inserted text goes before
     * the paragraph mark. For example, a paragraph spanning 10–30 becomes 10–29. This method
     * disposes only the Range it fetched, not para.
     */
    public void write(EOSimpleList eoList, Paragraph para, Document document, ProcessingContext processingContext) {
        Range range = para.get_Range();
        range.set_End(range.get_End() - 1);
        write(eoList, range, document, processingContext);
        range.dispose();
    }

    public void write(EOSimpleList simpleList, Range range, Document document, ProcessingContext processingContext) {

        String listType = simpleList.getType();
        List<?> itemList = simpleList.getItems();

        if (listType.equals("inline")) {
            Iterator<?> itemIter = itemList.iterator();
            while (itemIter.hasNext()) {

                // Every list item must be an EOMember, because the cast fails on any other type.
                EOMember member = (EOMember) itemIter.next();
                write(member, range, document, processingContext);

                if (itemIter.hasNext()) {
                    // insert ", " string after all except the last
                    range.InsertAfter(", ");
                }

            }
        } else if (listType.equals("horiz")) {
            // FIXME implement

        } else if (listType.equals("vert")) {
            // FIXME implement

        }

    }

    private void write(EOMember member, Range range, Document document, ProcessingContext processingContext) {

        // Content is resolved against the current report job. Objects other than String, EOAnchor
        // or EOLink are skipped without output.
        List<?> contentList = member.getContent(processingContext.getReportJob());

        Iterator<?> contentIter = contentList.iterator();
        while (contentIter.hasNext()) {
            Object obj = contentIter.next();

            if (obj instanceof String) {
                // InsertAfter extends the range over the new text, so the next content object and
                // any ", " separator follow it.
                range.InsertAfter((String) obj);
            } else if (obj instanceof EOAnchor) {
                AnchorWriter.getInstance().write((EOAnchor) obj, range, processingContext);
            } else if (obj instanceof EOLink) {
                LinkWriter.getInstance().write((EOLink) obj, range, document, processingContext);
            }
        }

    }

}
