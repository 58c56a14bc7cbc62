/*
 * Models a chapter element with optional label and status attributes, a title and subtitle, and
 * children split into two lists: sections and everything else. Both the typed add methods and
 * addChildFromXML sort each child into one list by its type. Writing emits the title, the
 * subtitle, all non-section children, then all sections, so sections always follow other content
 * whatever order they arrived in. getContent reports the children in that same order.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOChapter extends EOCommonObject {

    public static String XML_NAME = "chapter";

    public EOChapter() {
        super(XML_NAME);
    }

    public EOChapter(final XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
    }

    private static final String ATTR_TAG_LABEL = "label";
    private static final String ATTR_TAG_STATUS = "status";

    private String attrLabel = null;
    private String attrStatus = null;

    private EOTitle title = null;
    private EOSubtitle subtitle = null;
    /**
     * Holds anchors, paragraphs, tables, simple lists, media objects and any decoded non-section
     * child, in insertion order.
     */
    private final ArrayList nonSectionContent = new ArrayList();
    /**
     * Holds EOSection children only. They are kept apart so they can be written after the
     * non-section content.
     */
    private final ArrayList sectionContent = new ArrayList();

    /**
     * Label and status are each written only when non-null, after the attributes the superclass
     * writes.
     */
    @Override
    protected void appendAttributesToXML(final WriteContext writeContext)
            throws EXEncoderException {
        super.appendAttributesToXML(writeContext);

        if (this.attrLabel != null) {
            appendAttrToXML(writeContext, ATTR_TAG_LABEL, this.attrLabel);
        }

        if (this.attrStatus != null) {
            appendAttrToXML(writeContext, ATTR_TAG_STATUS, this.attrStatus);
        }
    }

    /**
     * Names other than label and status go to the superclass, and its result is returned.
     */
    @Override
    protected boolean setAttributeFromXML(final String name, final String value) {
        boolean success = true;

        if (name.equals(ATTR_TAG_LABEL)) {
            this.attrLabel = value;
        } else if (name.equals(ATTR_TAG_STATUS)) {
            this.attrStatus = value;
        } else {
            success = super.setAttributeFromXML(name, value);
        }

        return (success);
    }

    /**
     * Reports no children only when there is no title and both lists are empty.
     */
    @Override
    protected boolean hasChildren() {
        if (this.title == null) {
            if (this.nonSectionContent.size() < 1 && this.sectionContent.size() < 1) {
                return (false);
            }
        }
        return (true);
    }

    @Override
    protected void writeContentAndChildrenToXML(final WriteContext writeContext, final int depth)
            throws EXEncoderException {

        // The subtitle is written only inside the title check, so a subtitle without a title is
        // dropped from the output.
        if (this.title != null) {
            this.title.writeXMLBody(writeContext, depth);
            if (this.subtitle != null) {
                this.subtitle.writeXMLBody(writeContext, depth);
            }
        }

        if (this.nonSectionContent.size() > 0) {
            Iterator iter = this.nonSectionContent.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof EOCommonObject) {
                    EOCommonObject eo = (EOCommonObject) obj;
                    eo.writeXMLBody(writeContext, depth);
                }
            }
        }

        // Example: after add(para), add(section), add(table) the output order is para, table,
        // section.
        if (this.sectionContent.size() > 0) {
            Iterator iter = this.sectionContent.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof EOCommonObject) {
                    EOCommonObject eo = (EOCommonObject) obj;
                    eo.writeXMLBody(writeContext, depth);
                }
            }
        }
    }

    /**
     * The EOSection test precedes the EOCommonObject catch-all so that sections reach their own
     * list. A repeated title or subtitle replaces the earlier one. Children that are not
     * EOCommonObject instances are refused with false.
     */
    @Override
    protected boolean addChildFromXML(final EncodableObjectBase newChild) {
        boolean success = true;

        if (newChild instanceof EOTitle) {
            this.title = (EOTitle) newChild;
        } else if (newChild instanceof EOSubtitle) {
            this.subtitle = (EOSubtitle) newChild;
        } else if (newChild instanceof EOSection) {
            this.sectionContent.add(newChild);
        } else if (newChild instanceof EOCommonObject) {
            this.nonSectionContent.add(newChild);
        } else {
            success = false;
        }

        return (success);
    }

    public void setLabel(final String label) {
        this.attrLabel = label;
    }

    public void setStatus(final String status) {
        this.attrStatus = status;
    }

    public void add(final EOAnchor anchor) {
        assert (anchor != null) : "EOAnchor object is null";

        this.nonSectionContent.add(anchor);
    }

    public void add(final EOPara para) {
        assert (para != null) : "EOPara object is null";

        this.nonSectionContent.add(para);
    }

    public void add(final EOSection section) {
        assert (section != null) : "EOSection object is null";

        this.sectionContent.add(section);
    }

    public void add(final EOTable table) {
        assert (table != null) : "EOTable object is null";

        this.nonSectionContent.add(table);
    }

    /**
     * Unlike the other adders this has no null assertion, so passing null clears the title. The
     * subtitle then stops being written as well.
     */
    public void add(final EOTitle title) {
        this.title = title;
    }

    public void add(final EOSimpleList list) {
        assert (list != null) : "EOSimpleList object is null";

        this.nonSectionContent.add(list);
    }

    /**
     * Likewise unchecked, so passing null clears the subtitle.
     */
    public void add(final EOSubtitle subtitle) {
        this.subtitle = subtitle;
    }

    public EOTitle getTitle() {
        return this.title;
    }

    public EOSubtitle getSubtitle() {
        return this.subtitle;
    }

    public void add(final EOMediaObject mediaObject) {
        assert (mediaObject != null) : "EOMediaObject object is null";
        this.nonSectionContent.add(mediaObject);
    }

    /**
     * Builds a new list on each call: non-section children first, then sections. This matches the
     * written order rather than the insertion order. Title and subtitle are not included.
     */
    public List getContent() {
        ArrayList result = new ArrayList();

        result.addAll(this.nonSectionContent);
        result.addAll(this.sectionContent);

        return result;
    }

}
