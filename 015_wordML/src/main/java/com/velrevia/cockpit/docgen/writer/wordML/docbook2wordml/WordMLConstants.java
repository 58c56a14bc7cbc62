/*
 * Qualified WordML element names, prefix included, shared so that DOM lookups and element creation
 * use identical tag strings.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

public interface WordMLConstants {

    public static final String TAG_BODY = "w:body";
    public static final String TAG_SECTION = "wx:sect";
    public static final String TAG_SECTION_PROPERTIES = "w:sectPr";
    public static final String TAG_PARAGRAPH = "w:p";
    public static final String TAG_PARAGRAPH_PROPERTIES = "w:pPr";
    public static final String TAG_HEADER_PROPERTIES = "w:hdr";
    public static final String TAG_FOOTER_PROPERTIES = "w:ftr";

}
