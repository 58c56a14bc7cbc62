package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * <p>
 * The anchor element defines a target location within the document that may be referenced by a <i>link targetdoc</i> element (EOLink).
 * </p>
 */

public class EOAnchor extends EOCommonObject {

	/**
	 * DocBookEOFactory matches element names against this field. It is public and not final, so
	 * reassigning it changes both decoding and the tag that gets written.
	 */
	public static String XML_NAME = "anchor";
	
	private static final String ATTR_TAG_ARCH = "arch";
	private static final String ATTR_TAG_CONDITION = "condition";
	private static final String ATTR_TAG_CONFORMANCE = "conformance";
	private static final String ATTR_TAG_ID = "id";
	/**
	 * The attribute name is upper-case "OS". Matching uses equals, so a lower-case "os" attribute
	 * is not stored here and goes to the superclass instead.
	 */
	private static final String ATTR_TAG_OS = "OS";
	private static final String ATTR_TAG_PAGENUM = "pagenum";
	private static final String ATTR_TAG_REMAP = "remap";
	private static final String ATTR_TAG_REVISION = "revision";
	private static final String ATTR_TAG_REVISION_FLAG = "revisionflag";
	private static final String ATTR_TAG_ROLE = "role";
	private static final String ATTR_TAG_SECURITY = "security";
	private static final String ATTR_TAG_USERLEVEL = "userlevel";
	private static final String ATTR_TAG_VENDOR = "vendor";
	private static final String ATTR_TAG_XREFLABEL = "xreflabel";
	
	/**
	 * Every attribute except id starts as null and is written only after it has been set or read.
	 */
	private String arch        = null;
	private String condition   = null;
	private String conformance = null;
	private String id          = null;
	private String os          = null;
	private String pagenum     = null;
	private String remap       = null;
	private String revision    = null;
	private String revisionflag   = null;
	private String role        = null;
	private String security    = null;
	private String userlevel   = null;
	private String vendor      = null;
	private String xreflabel      = null;

	/**
	 * Used when an anchor is built in code. id starts empty, not null, so an id attribute is
	 * always emitted even if none is ever set.
	 */
	public EOAnchor() {
		super(XML_NAME);
		this.id = "";
	}

	/**
	 * @param xmlContext	XMLContext of the enclosing element that is currently decoded.
	 */
	public EOAnchor(XMLContext xmlContext) {
		// Used by DocBookEOFactory while decoding. id is empty until the id attribute is read.
		super(XML_NAME, xmlContext);
		this.id = "";
	}

	/**
	 * Method from the EO framework
	 * @param writeContext	WrietContext of the parent that can be used to obtain a PrintWriter
	 * 
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		
		// id is written unconditionally, even when empty. The other attributes follow in a fixed
		// order, whatever order they were read in.
		appendAttrToXML( writeContext, ATTR_TAG_ID, this.id);
		if( this.arch != null) appendAttrToXML( writeContext, ATTR_TAG_ARCH, this.arch);
		if( this.condition != null) appendAttrToXML( writeContext, ATTR_TAG_CONDITION, this.condition);
		if( this.conformance != null) appendAttrToXML( writeContext, ATTR_TAG_CONFORMANCE, this.conformance);
		if( this.os != null) appendAttrToXML( writeContext, ATTR_TAG_OS, this.os);
		if( this.pagenum != null) appendAttrToXML( writeContext, ATTR_TAG_PAGENUM, this.pagenum);
		if( this.remap != null) appendAttrToXML( writeContext, ATTR_TAG_REMAP, this.remap);
		if( this.revision != null) appendAttrToXML( writeContext, ATTR_TAG_REVISION, this.revision);
		if( this.revisionflag != null) appendAttrToXML( writeContext, ATTR_TAG_REVISION_FLAG, this.revisionflag);
		if( this.role != null) appendAttrToXML( writeContext, ATTR_TAG_ROLE, this.role);
		if( this.security != null) appendAttrToXML( writeContext, ATTR_TAG_SECURITY, this.security);
		if( this.userlevel != null) appendAttrToXML( writeContext, ATTR_TAG_USERLEVEL, this.userlevel);
		if( this.vendor != null) appendAttrToXML( writeContext, ATTR_TAG_VENDOR, this.vendor);
		if( this.xreflabel != null) appendAttrToXML( writeContext, ATTR_TAG_XREFLABEL, this.xreflabel);
	}

	/**
	 * Method from the EO framework
	 * @param name	Name of the currently read attribute.
	 * @param value	Value of the currently read attribute.
	 * 
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		
		boolean success = true;
		
		// A repeated attribute overwrites the earlier value. Names not handled here are passed to
		// the superclass, and its result becomes the return value.
		if( name.equals(ATTR_TAG_ID))                        this.id = value;
		else if( name.equals(ATTR_TAG_ARCH))                 this.arch = value;
		else if( name.equals(ATTR_TAG_CONDITION))            this.condition = value;
		else if( name.equals(ATTR_TAG_CONFORMANCE))          this.conformance = value;
		else if( name.equals(ATTR_TAG_OS))                   this.os = value;
		else if( name.equals(ATTR_TAG_PAGENUM))              this.pagenum = value;
		else if( name.equals(ATTR_TAG_REMAP))                this.remap = value;
		else if( name.equals(ATTR_TAG_REVISION))             this.revision = value;
		else if( name.equals(ATTR_TAG_REVISION_FLAG))        this.revisionflag = value;
		else if( name.equals(ATTR_TAG_ROLE))                 this.role = value;
		else if( name.equals(ATTR_TAG_SECURITY))             this.security = value;
		else if( name.equals(ATTR_TAG_USERLEVEL))            this.userlevel = value;
		else if( name.equals(ATTR_TAG_VENDOR))               this.vendor = value;
		else if( name.equals(ATTR_TAG_XREFLABEL))            this.xreflabel = value;
		
		else success = super.setAttributeFromXML(name, value);
	
		return success;
	}

	 /**
	  * Method from the EO framework
	  * @return false
	  */
	protected boolean hasChildren() {
		// An anchor is always written without children. addChildFromXML rejects every child, so
		// nothing nested under an anchor is kept.
		return false;
	}

	/**
	 * Method from the EO framework
	 * @param writeContext	Is required to obtain the PrintWriter.
	 * @param depth	The indentation depth is required to serialize the XML file readable for humans.
	 */
	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		
	}

	/**
	 * Method from the EO framework
	 * @param newChild	The object to be added as child.
	 * @return false
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) { return false;}

	/**
	 * Defines the arch attribute.
	 * @param string arch attribute
	 */
	public void setArch(String string) { this.arch = string;}

	/**
	 * Defines the condition attribute.
	 * @param string condition attribute
	 */
	public void setCondition(String string) { this.condition = string;}

	/**
	 * Defines the conformance attribute.
	 * @param string conformance attribute
	 */
	public void setConformance(String string) { this.conformance = string;}

	/**
	 * Returns the ID of the target location.
	 * @return ID of the target location.
	 */
	public String getId() { return this.id; }

	/**
	 * Defines the id attribute.
	 * @param id id attribute
	 */
	public void setId(String id) { this.id = id; }

	/**
	 * Defines the OS attribute.
	 * @param string os attribute
	 */
	public void setOs(String string) { this.os = string;}

	/**
	 * Defines the page number attribute.
	 * @param string page number attribute
	 */
	public void setPagenum(String string) { this.pagenum = string;}

	/**
	 * Defines the remap attribute.
	 * @param string remap attribute
	 */
	public void setRemap(String string) { this.remap = string;}

	/**
	 * Defines the revision attribute.
	 * @param string revision attribute
	 */
	public void setRevision(String string) { this.revision = string;}

	/**
	 * Defines the revisionflag attribute.
	 * @param string revisionflag attribute
	 */
	public void setRevisionflag(String string) { this.revisionflag = string;}

	/**
	 * Defines the role attribute.
	 * @param string role attribute
	 */
	public void setRole(String string) { this.role = string;}

	/**
	 * Defines the security attribute.
	 * @param string security attribute
	 */
	public void setSecurity(String string) { this.security = string;}

	/**
	 * Defines the userlevel attribute.
	 * @param string userlevel attribute
	 */
	public void setUserlevel(String string) { this.userlevel = string;}

	/**
	 * Defines the vendor attribute.
	 * @param string vendor attribute
	 */
	public void setVendor(String string) { this.vendor = string;}

	/**
	 * Returns the xref label. It may be used as the content of an link resource element (Olink).
	 * @return	The String that should be used in cross references.
	 */
	public String getXrefLabel() { return  this.xreflabel;}

	/**
	 * Sets the String that should be used in cross references to this anchor.
	 * @param xrefText The string that should be used in cross references to this anchor.
	 */
	public void setXreflabel(String xrefText) { this.xreflabel = xrefText;}
}
