/*
 * Renders a DocBook title's content into a WordML paragraph. Each item of the title's content list
 * is dispatched by type: plain strings become paragraph text, while anchors, links and external
 * links go to their own singleton writers.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ParagraphWrapper;

import java.util.List;

/**
 * This class write the title in the word ml tree
 */
public class TitleWriter {

    private static TitleWriter writer = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static TitleWriter getInstance() {
        if (writer == null)
            writer = new TitleWriter();
        return writer;
    }

    private TitleWriter() {
    }

    public void write(EOTitle title, ParagraphWrapper paragraph, DocBook2WordMLGenerationContext context) {
        List<?> contentList = title.getContent(context.getReportJob());
        // Items keep their list order, so text and inline elements appear in the paragraph in the
        // title's order. Items of any other type are skipped silently.
        for (Object obj : contentList) {
            if (obj instanceof String) {
                paragraph.addText((String) obj);
            } else if (obj instanceof EOAnchor) {
                AnchorWriter.getInstance().write((EOAnchor) obj, paragraph, context);
            } else if (obj instanceof EOLink) {
                LinkWriter.getInstance().write((EOLink) obj, paragraph, context);
            } else if (obj instanceof EOUlink) {
                UlinkWriter.getInstance().write((EOUlink) obj, paragraph, context);
            }
        }
        return;
    }

}
