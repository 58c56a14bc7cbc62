/*
 * Models an XML-encodable frame data element that holds a list of EOAttribute children and keeps
 * anything its supertype does not handle so it can be written back. While decoding,
 * setAttributeFromXML stores unhandled XML attributes in oldAttributes, and addChildFromXML sends
 * unhandled EOAttribute children to attributes and all other unhandled children to oldChildren.
 * While encoding, appendAttributesToXML writes the supertype's attributes and then the preserved
 * ones. writeChildrenToXML writes the supertype's children, then attributes, then oldChildren.
 * hasChildren reports whether any of these child sources has content.
 */
package com.velrevia.cockpit.frame.shared.message.genericframedata;

import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EOFrameData extends EOCockpitProjectData {
    public static final String XML_NAME = "frame.frameData"; //$NON-NLS-1$
    /**
     * Not final because the copy constructor replaces it. addAttribute swaps out an entry with the
     * same attribute type ID, but addChildFromXML appends without that check.
     */
    private Collection<EOAttribute> attributes = new ArrayList<EOAttribute>();

    /*
     * attributes and children not known to this type are kept here and written back unchanged.
     */
    private final Map oldAttributes = new HashMap();
    private final Collection oldChildren = new ArrayList();

    public EOFrameData() {
        super(XML_NAME);
    }

    public EOFrameData(final XMLContext context) {
        super(XML_NAME, context);
    }

    /**
     * Deep-copies the attributes through EOAttribute's copy constructor, so the copy's list is
     * independent of the source's. oldAttributes and oldChildren are not copied here and start
     * empty.
     */
    public EOFrameData(final EOFrameData frameData, final String xmlName) {
        super(xmlName, frameData);

        this.attributes = new ArrayList<EOAttribute>();
        for (final EOAttribute eoAttribute : frameData.getAttributes()) {
            this.attributes.add(new EOAttribute(eoAttribute));
        }
    }

    public EOFrameData(final String xmlName) {
        super(xmlName);
    }

    public EOFrameData(final String xmlName, final XMLContext context) {
        super(xmlName, context);
    }

    /**
     * Compares attribute type IDs with equals, removes only the first match and then appends, so a
     * replaced attribute moves to the end. For example, [A(type 1), B(type 2)] plus C(type 1)
     * gives [B, C].
     */
    public void addAttribute(final EOAttribute attribute) {
        for (final Iterator<EOAttribute> i = this.attributes.iterator(); i.hasNext();) {
            final EOAttribute contained = i.next();
            if (contained.getAttributeTypeUID().getEOAttributeTypeID().equals(attribute.getAttributeTypeUID().getEOAttributeTypeID())) {
                i.remove();
                break;
            }
        }
        this.attributes.add(attribute);
    }

    /**
     * Returns the live list, so caller changes alter what writeChildrenToXML emits.
     */
    public Collection<EOAttribute> getAttributes() {
        return this.attributes;
    }

    /**
     * Returns null when no attribute of that name was kept.
     */
    public String getOldAttributeValue(final String name) {
        return (String) this.oldAttributes.get(name);
    }

    protected Map getOldAttributes() {
        return this.oldAttributes;
    }

    /**
     * A removed name is no longer written back on the next encode.
     */
    public void clearOldAttribute(final String name) {
        this.oldAttributes.remove(name);
    }

    @Override
    protected boolean setAttributeFromXML(final String name, final String value) {
        // Returns true in every case, so callers never see an attribute reported as unknown. A
        // repeated name overwrites the earlier value.
        final boolean isAttributeOfSuperType = super.setAttributeFromXML(name, value);
        if (!isAttributeOfSuperType) {
            this.oldAttributes.put(name, value);
            return true;
        } else {
            return true;
        }
    }

    @Override
    protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
        super.appendAttributesToXML(writeContext);

        // Iterates a HashMap, so preserved attributes may come out in a different order than they
        // were read.
        for (final Iterator i = this.oldAttributes.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            final String value = (String) this.oldAttributes.get(name);
            appendAttrToXML(writeContext, name, value);
        }
    }

    @Override
    protected boolean hasChildren() {
        // Returns false only when the supertype, attributes and oldChildren all have nothing to
        // write.
        if (!super.hasChildren() && this.attributes.isEmpty() && this.oldChildren.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void writeChildrenToXML(final WriteContext writeContext, final int indentLevel) throws EXEncoderException {
        // All three groups are written at the same indent level, in a fixed order: supertype
        // children, attributes, then preserved children.
        super.writeChildrenToXML(writeContext, indentLevel);

        for (final EOAttribute attribute : this.attributes) {
            attribute.writeXMLBody(writeContext, indentLevel);
        }

        for (final Iterator i = this.oldChildren.iterator(); i.hasNext();) {
            final EncodableObjectBase eo = (EncodableObjectBase) i.next();
            eo.writeXMLBody(writeContext, indentLevel);
        }
    }

    @Override
    protected boolean addChildFromXML(final EncodableObjectBase newChild) {
        // An EOAttribute the supertype accepts is not added to attributes as well. This method
        // returns true in every case.
        final boolean isChildOfSuperType = super.addChildFromXML(newChild);
        if (!isChildOfSuperType) {
            if (newChild instanceof EOAttribute) {
                this.attributes.add((EOAttribute) newChild);
                return true;
            } else {
                this.oldChildren.add(newChild);
                return true;
            }
        } else {
            return true;
        }
    }

    public Collection getOldChildren() {
        return this.oldChildren;
    }

    @Deprecated
    protected void setOldAttributes(final Map attributes) {
        // The field is final, so its contents are replaced rather than the reference, and entries
        // are copied one by one.
        this.oldAttributes.clear();
        for (final Iterator i = attributes.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            final String value = (String) attributes.get(name);
            this.oldAttributes.put(name, value);
        }
    }

    @Deprecated
    protected void setOldChildren(final Collection children) {
        this.oldChildren.clear();
        for (final Iterator i = children.iterator(); i.hasNext();) {
            final Object child = i.next();
            this.oldChildren.add(child);
        }
    }
}
