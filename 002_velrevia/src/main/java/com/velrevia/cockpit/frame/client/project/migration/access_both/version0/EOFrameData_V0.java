package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Version-0 frame data used during migration. Known XML attributes go into fields. Unknown
 * attributes and unknown child elements are kept in oldAttributes and oldChildren and written out
 * again, so a read-then-write pass keeps what this class does not understand.
 */
public class EOFrameData_V0 extends EOEncodableObject implements ICockpitProjectData {
    
    // @fmres-begin EOFrameData.class.variablesAnddconstants
        
        
    public final static String XML_NAME = "frame.frameData";
    private final static String XML_ATTR_PROJECT_UID = "projectUID";
    private final static String XML_ATTR_UID = "uID";
    private final static String XML_ATTR_DATATYPE_ID = "dataTypeID";
    private final static String XML_ATTR_MODCOUNT = "modCount";
    private final static String XML_ATTR_MODTIME = "modTime";
    
    private String projectUID = null;
    private String uID = null;
    private String dataTypeID = null;
    private int modCount = 0;
    private java.sql.Timestamp modTime;
    /**
     * addAttribute keeps at most one entry per attribute type UID. Children read by
     * addChildFromXML skip that check.
     */
    private final Collection<EOAttribute_V0> attributes = new ArrayList<EOAttribute_V0>();
    

    // @fmres-end EOFrameData.class.variablesAnddconstants

    /** 
     * Creates a new instance of EOFrameData_V0 
     * @fmprotected ^constr
     */
    public EOFrameData_V0() {
        super(XML_NAME);
    }
    
    /** 
     * @param context XMLContext
     * @fmprotected
     */
    public EOFrameData_V0(XMLContext context) {
        super(XML_NAME, context);
    }
    
    /** 
     * @param name The XML name
     * @fmprotected
     */
    public EOFrameData_V0(String name) {
        super(name);
    }
    
    /** 
     * @param name The XML name
     * @param context XMLContext
     * @fmprotected
     */
    public EOFrameData_V0(String name, XMLContext context) {
        super(name, context);
    }

    // @fmres-begin EOFrameData.class.methods

    /**
     * @param attribute EOAttribute
     * @fmprotected
     */
    public void addAttribute(EOAttribute_V0 attribute) {
        // Replace semantics: the first existing attribute with the same type UID is removed
        // through the iterator, then the new one is appended at the end. Replacing an attribute
        // therefore moves its type to the last position.
        for (Iterator i = attributes.iterator(); i.hasNext();) {
            EOAttribute_V0 contained = (EOAttribute_V0) i.next();
            if (contained.getAttributeTypeUID().getUID().equals(attribute.getAttributeTypeUID().getUID())) {
                i.remove();
                break;
            }
        }
        attributes.add(attribute);
    }
    
    /** 
     * Initializes the EOFrameData
     * @fmprotected
     * @param uID The UID of the EOFrameData
     */
    public void setUID(String uID) {
        this.uID = uID; 
    }
    
    /** 
     * Initializes the EOFrameData
     * @fmprotected
     * @param dataTypeID The identifier of the datatype
     */
    public void setDataTypeID(String dataTypeID) {
        // Checked only when assertions are enabled: then a length of 129 or more fails and null
        // throws NullPointerException. Without assertions any value is stored.
        assert (dataTypeID.length() < 129);
        this.dataTypeID = dataTypeID; 
    }
    
    /** 
     * @return Collection of EOAttribute child elements
     * @fmprotected
     */
    public Collection<EOAttribute_V0> getAttributes() {
        // Returns the live list, so caller changes alter what writeChildrenToXML emits.
        return attributes; 
    }
    
    /**
     * @return UID of the project this ISimplePersistence belongs to
     */
    public String getProjectUID() {
        return projectUID;
    }
    
    /** 
     * @return The UID of the EOFrameData
     * @fmprotected
     */
    public String getUID() {
        return uID; 
    }
    
    /** 
     * @return The identifier of the datatype
     * @fmprotected
     */
    public String getTypeID() {
        return dataTypeID; 
    }
    /**
     * @param projectUID New project UID
     * @fmprotected
     */
    public void setProjectUID(String projectUID) {
        this.projectUID = projectUID;
    }
    /**
     * Unknown attributes are remembered for later re-writing.
     * @param name name of the attribute
     * @param value value of the attribute
     * @return always true
     */
    protected boolean setAttributeFromXML(String name, String value) {
        // Never returns false. Names not matched here go to oldAttributes. Matching is
        // case-sensitive, and a repeated name keeps the last value.
        if (name.equals(XML_ATTR_PROJECT_UID)) {
            projectUID = value;
        } else if (name.equals(XML_ATTR_UID)) {
            uID = value;
        } else if (name.equals(XML_ATTR_DATATYPE_ID)) {
            dataTypeID = value;
        } else if (name.equals(XML_ATTR_MODCOUNT)) {
            modCount = toInt(value);
        } else if (name.equals(XML_ATTR_MODTIME)) {
            modTime = toTimestamp(value);
        } else {
            oldAttributes.put(name, value);
        }
        return true;
    }
    
    /**
     * Gets the value of the requested attribute in this XML node as a string.
     * 
     *  This method searches only for attributes, which were
     *         not already read by the constructor. 
     * @param name name of the attribute
     * @return The string value of the attribute;
     *         null is returned, if no attribute with this name
     *         could be found in the internal data structures
     */
    public String getOldAttributeValue(String name) {
        // Names mapped to fields, such as projectUID, never enter the map, so they return null
        // here.
        return (String) oldAttributes.get(name);
    }
    
    /**
     * Removes attribute from internal storage so it will not appear
     * in the written XML.
     * @param name name of the attribute to be removed
     */
    public void clearOldAttribute(String name) {
        oldAttributes.remove(name);
    }
    
    /**
     * Gets a Map of all not already handled attributes. 
     * @return Map with all not already handled attributes
     */
    public Map getOldAttributes() {
        // Live map; removing entries here also drops them from the output.
        return oldAttributes;
    }
    
    /**
     * Writes the attributes to XML. 
     * @param outp write context to write the attributes into
     * @throws EXEncoderException The exception
     */
    protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {

        // first write the attributes by us, then those from previous migrations
        appendAttrToXML(outp, XML_ATTR_MODCOUNT, modCount);
        appendAttrToXML(outp, XML_ATTR_PROJECT_UID, projectUID);
        appendAttrToXML(outp, XML_ATTR_UID, uID);
        appendAttrToXML(outp, XML_ATTR_DATATYPE_ID, dataTypeID);
        appendAttrToXML(outp, XML_ATTR_MODTIME, modTime);
        // HashMap order is unspecified, so preserved attributes may come out in a different order
        // than they were read.
        for (Iterator i = oldAttributes.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            String value =  (String) oldAttributes.get(name);
            appendAttrToXML(outp, name, value);
        }
    }
    
    /**
     * Handles possible children of this EncodableObject, in this case EOAttributes 
     * @param newChild the child element that should be added to the
     *                EncodableObject
     * @return always true; unknown children are remembered
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        // Added without the type-UID replacement of addAttribute, so duplicates in the XML stay
        // duplicated.
        if (newChild instanceof EOAttribute_V0) {
            attributes.add((EOAttribute_V0) newChild);
            return true;
        } // else remember for later re-writing
        // Any other element is kept as read and written back after the attributes.
        oldChildren.add(newChild);
        return true;
    }
    
    /**
     * Tells if any children will be written during the writeXMLBody.
     * @return true, if some children will be written,
     *         otherwise false
     */
    protected boolean hasChildren() {
       // True if either list has entries.
       return !(attributes.isEmpty() && oldChildren.isEmpty());
    }

    /**
     * Writes the children's XML representations as children on the same 
     * level like this EncodableObject. 
     * @param outp write context
     * @param depth 
     * @throws EXEncoderException The exception
     */
    protected void writeChildrenToXML(WriteContext outp, int depth) throws EXEncoderException {
        // Attributes are written first and preserved children second, whatever their order in the
        // input.
        for (Iterator i = attributes.iterator(); i.hasNext();) {
            EncodableObjectBase eo = (EncodableObjectBase) i.next();
            eo.writeXMLBody(outp, depth);
        } // write EOAttributes
        
        // then old children as remembered by addChildFromXML
        for (Iterator i = oldChildren.iterator(); i.hasNext();) {
            EncodableObjectBase eo = (EncodableObjectBase) i.next();
            eo.writeXMLBody(outp, depth);
        } // write other children

    }
    /**
     * Attributes not mapped to fields, keyed by XML name.
     */
    private final Map oldAttributes = new HashMap();
    
    /** 
     * @return a Collection containing all previously unknown child
     * elements in migration.
     */
    public Collection getOldChildren() {
        return oldChildren;
    }
    
    /**
     * @param attributes a Map of all not already handled
     * attributes. 
     * @deprecated You should not need this method for migration.
     * @fmprotected
     */
    @Deprecated
    protected void setOldAttributes(Map attributes) {
        // Empties and refills the final map instead of replacing it. Later changes to the argument
        // do not affect this object.
        oldAttributes.clear();
        for (Iterator i = attributes.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            String value = (String) attributes.get(name);
            oldAttributes.put(name, value);
        }
    }

    private final Collection oldChildren = new ArrayList();

    /**
     * @param children a Collection containing all previously unknown 
     * child elements in migration.
     * @deprecated You should not need this method for migration.
     * @fmprotected
     */
    @Deprecated
    protected void setOldChildren(Collection children) {
        // Same copy-in approach as setOldAttributes; previous children are discarded.
        oldChildren.clear();
        for (Iterator i = children.iterator(); i.hasNext();) {
            Object child = i.next();
            oldChildren.add(child);
        }
    }
    /**
     * @return the modCount
     */
    public int getModCount() {
        return modCount;
    }

    /**
     * @param modCount the modCount to set
     */
    public void setModCount(int modCount) {
        this.modCount = modCount;
    }

    /**
     * @return the modTime
     */
    public java.sql.Timestamp getModTime() {
        return modTime;
    }

    /**
     * @param modTime the modTime to set
     */
    public void setModTime(java.sql.Timestamp modTime) {
        this.modTime = modTime;
    }
}
// @fmres-end EOFrameData.class.methods
