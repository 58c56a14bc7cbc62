/*
 * Fills a title paragraph with the text and inline elements of a DocBook title. One range covers
 * the paragraph minus its last character, and each content object is appended to it in list order.
 * Strings are inserted directly, while anchors, links and ulinks are passed to their writers along
 * with the same range. Objects of other types are dropped.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Range;

import java.util.List;

public class TitleWriter
{

    /**
     * Single shared instance, built lazily by getInstance.
     */
    private static TitleWriter writer = null;

    public static TitleWriter getInstance()
    {

        if (writer == null)
        {
            writer = new TitleWriter();
        }
        return writer;
    }

    private TitleWriter()
    {

    }

    public void write(
        EOTitle eoTitle,
        Paragraph para,
        Document document,
        ProcessingContext processingContext)
    {

        Range range = para.get_Range();
        // Moves the end back one character so that content goes before the paragraph mark instead
        // of after it.
        range.set_End(range.get_End() - 1);

        List<?> contentList = eoTitle.getContent(processingContext.getReportJob());

        for (final Object obj : contentList)
        {
            if (obj instanceof String)
            {
                // The range then covers the inserted text, so each later object is appended after
                // it.
                range.InsertAfter((String) obj);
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
        }
        
        // Releases only this Range; the Paragraph passed in is still the caller's to manage.
        range.dispose();
    }

}
