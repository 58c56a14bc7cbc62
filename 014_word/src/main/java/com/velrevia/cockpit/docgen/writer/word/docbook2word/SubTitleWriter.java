/*
 * Fills a subtitle paragraph with its DocBook content. The paragraph's range is first shortened by
 * one character so that text goes before the closing paragraph mark. Each content object is then
 * appended to that single range in order: strings directly, and anchors, links and ulinks through
 * their own writers. Any other content type is ignored.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Range;

import java.util.List;

public class SubTitleWriter
{

    /**
     * Lazily created single instance shared by every caller.
     */
    private static SubTitleWriter writer = null;

    public static SubTitleWriter getInstance()
    {

        if (writer == null)
        {
            writer = new SubTitleWriter();
        }
        return writer;
    }

    private SubTitleWriter()
    {

    }

    public void write(
        EOSubtitle eoSubTitle,
        Paragraph para,
        Document document,
        ProcessingContext processingContext)
    {

        Range range = para.get_Range();
        // Excludes the paragraph mark, so InsertAfter and the nested writers add text inside the
        // paragraph instead of after it.
        range.set_End(range.get_End() - 1);

        List<?> contentList = eoSubTitle.getContent(processingContext.getReportJob());

        for (final Object obj : contentList)
        {
            if (obj instanceof String)
            {
                // The range grows to cover each inserted piece, which keeps later pieces in
                // content order.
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

        // Only the Range obtained here is released; the caller still owns para.
        range.dispose();
    }

}
