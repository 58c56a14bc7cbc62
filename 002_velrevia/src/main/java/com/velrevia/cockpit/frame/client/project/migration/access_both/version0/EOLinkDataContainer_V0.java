/*
 * Holds one list of link objects and round-trips it through XML as an element with no attributes.
 * When reading, addChildFromXML picks up a child List whose role is "links" and makes it the held
 * list. When writing, hasChildren and writeChildrenToXML emit that list's body. setLinks swaps in
 * another list and stamps it with the same role.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOLinkDataContainer_V0 extends EOEncodableObject {

    /** Constructor used for new containers
     */
    public EOLinkDataContainer_V0() {
        super(XML_NAME);
    }

    /** Constructor used for new EncodableObject from XML
     */
    public EOLinkDataContainer_V0(XMLContext context) {
        super(XML_NAME, context);
    }

    
    protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
        // nop;
    }

    protected boolean setAttributeFromXML(String name, String value) {
        // no working attributes
        return true;
    }

    protected boolean hasChildren() {
        return !links.isEmpty();
    }

    protected void writeChildrenToXML(WriteContext outp, int depth) throws EXEncoderException {
        links.writeXMLBody(outp, depth);
    }

    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        // A List child of any role is reported as handled, but only one with the "links" role
        // replaces the held list. A child with any other tag returns false.
        if ("List".equals(newChild.getTag())) {
            EOList list = (EOList)newChild;
            if (ROLE_LINKS.equals(list.getRole())) {
                links = list;
            }
            return true;
        } else {
            return false;
        }
    }
    /** @return the list of contained links of the object type
     */
    public EOList<EOLink_V0> getLinks() {
        return links;
    }
    
    public void setLinks(EOList list) {
        assert list != null : "list must not be null";
        links = list;
        // Stamping the role means the list is written with ROLE_LINKS, which addChildFromXML
        // checks on the next read.
        links.setRole(ROLE_LINKS);
    }
    
    private EOList links = new EOList(ROLE_LINKS);

    public static String XML_NAME = "frame.linkdatacontainer";
    private static final String ROLE_LINKS = "links";
}
