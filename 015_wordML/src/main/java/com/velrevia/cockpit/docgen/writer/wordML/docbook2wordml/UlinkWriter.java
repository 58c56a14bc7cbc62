/*
 * Turns a DocBook external link into a WordML hyperlink under the given parent. The link's string
 * content becomes the visible text and its URL becomes the target.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.wordML.dom.IUlinkParent;
import com.velrevia.cockpit.docgen.writer.wordML.dom.UlinkWrapper;

import java.util.List;

/**
 * This class writes the UlinkWrapper into the WordML-tree
 */
public class UlinkWriter {

    private static UlinkWriter writer = null;

    private UlinkWriter() {
    }

    public static UlinkWriter getInstance() {
        if (writer == null)
            writer = new UlinkWriter();
        return writer;
    }

    public void write(EOUlink link, IUlinkParent parent, DocBook2WordMLGenerationContext context) {

        // Only String items are concatenated and other content types are dropped. For example,
        // content ["See ", x, "docs"] yields the text "See docs".
        StringBuffer linkText = new StringBuffer();

        List<?> content = link.getContent(context.getReportJob());
        for (Object obj : content) {
            if (obj instanceof String) {
                linkText.append((String) obj);
            }
        }

        String url = link.getUrl();

        UlinkWrapper ulinkWrapper = parent.addUlink(url);
        ulinkWrapper.addText(linkText.toString());

    }
}
