package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * Top level DocBook element. It contains an article that may consist of text and sections.
 * </p>
 */

public class EOArticle extends EOCommonObject {
	
	/**
	 * DocBookEOFactory does not read this constant; it matches the literal "article". Both must be
	 * changed together.
	 */
	public static final String XML_NAME = "article";	
	private static final String ATTR_TAG_CLASS = "class";
	private static final String ATTR_TAG_PARENTBOOK = "parentbook";
	private static final String ATTR_TAG_STATUS = "status";
	
	/**
	 * These default to empty strings and are always written. A new article therefore emits empty
	 * class, parentbook and status attributes.
	 */
	private String articleClass = "";
	private String parentbook = "";
	private String status = "";
	
	private EOTitle title = null;
	private EOSubtitle subtitle = null;
	
	/**
	 * Content is kept in two lists, and all nonSectionContent is written before any
	 * sectionContent. A paragraph added after a section is still written before it.
	 */
	private final ArrayList nonSectionContent = new ArrayList();
	private final ArrayList sectionContent = new ArrayList();

	public EOArticle() {
		super(XML_NAME);
	}

	/**
	 * @param xmlContext	XMLContext of the enclosing element that is currently decoded.
	 */
	public EOArticle(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * Method from the EO framework
	 * @param writeContext	WrietContext of the parent that can be used to obtain a PrintWriter
	 * 
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		
		appendAttrToXML( writeContext, ATTR_TAG_CLASS, this.articleClass);
		appendAttrToXML( writeContext, ATTR_TAG_PARENTBOOK, this.parentbook);
		appendAttrToXML( writeContext, ATTR_TAG_STATUS, this.status);
	}

	/**
	 * Method from the EO framework
	 * @param name	Name of the currently read attribute.
	 * @param value	Value of the currently read attribute.
	 * 
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		
		boolean success = true;
		
		if( name.equals(ATTR_TAG_CLASS))                        this.articleClass = value;
		else if( name.equals(ATTR_TAG_PARENTBOOK))              this.parentbook   = value;
		else if( name.equals(ATTR_TAG_STATUS))                  this.status       = value;
		else success = super.setAttributeFromXML(name, value);
	
		return success;
	}

	/**
	 * Method from the EO framework
	 * @return true if there are children objects available.
	 */
	protected boolean hasChildren() {
		
		boolean hasChildren;
		
		// A subtitle alone does not count as content, matching the fact that it is written only
		// together with a title.
		if( title == null && nonSectionContent.size() < 1 && sectionContent.size() < 1) hasChildren = false;
		else hasChildren = true;
		
		return hasChildren;
	}
	
	/**
	 * Method from the EO framework
	 * @param writeContext	Is required to obtain the PrintWriter.
	 * @param depth	The indentation depth is required to serialize the XML file readable for humans.
	 */
	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		
		if( title != null) {
			title.writeXMLBody(writeContext, depth);
			
			// The subtitle is written only inside the title branch, so a subtitle without a title
			// is dropped on output.
			if( subtitle != null) {
				subtitle.writeXMLBody(writeContext, depth);
			}
		}
		if( nonSectionContent.size() > 0) {
			Iterator iter = nonSectionContent.iterator();
			while( iter.hasNext()) {
				Object obj = iter.next();
				if( obj instanceof EOCommonObject) {
					EOCommonObject eo = (EOCommonObject)obj;
					eo.writeXMLBody(writeContext, depth);
				}
			}
		}
		if( sectionContent.size() > 0) {
			Iterator iter = sectionContent.iterator();
			while( iter.hasNext()) {
				Object obj = iter.next();
				if( obj instanceof EOCommonObject) {
					EOCommonObject eo = (EOCommonObject)obj;
					eo.writeXMLBody(writeContext, depth);
				}
			}				
		}
		return;
	}

	/**
	 * Method from the EO framework
	 * @param newChild	The object to be added as child.
	 * @return	true if the the new child belongs to the allowed children of this type
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
			
		boolean success = true;
	
		// Title, subtitle and section are tested first so they never reach the general
		// EOCommonObject branch. A second title or subtitle replaces the first one.
		if( newChild instanceof EOTitle) {
			title = (EOTitle)newChild;
		}
		else if( newChild instanceof EOSubtitle) {
			subtitle = (EOSubtitle)newChild;
		}
		else if( newChild instanceof EOSection)  {
			sectionContent.add(newChild);
		}
		else if( newChild instanceof EOCommonObject) { 
			nonSectionContent.add(newChild);
		}
		else success = false;
		
		return success;
	}
	
	/**
	 * Adds an anchor. Anchors precede section related content.
	 * @param anchor	The anchor object to be added as last child.
	 */
	public void add(EOAnchor anchor) {
		// With assertions disabled, null is stored. It is then skipped on write because the
		// instanceof test fails for null.
		assert (anchor != null) : "EOAnchor object is null";
		nonSectionContent.add(anchor);
	}
	
	/**
	 * Adds a paragraph. paragraph are precede section related content.
	 * @param para	The para object to be added as last child.
	 */
	public void add(EOPara para) {
		assert (para != null) : "EOPara object is null";
		nonSectionContent.add(para);
	}
	
	/**
	 * Adds a section. Sections are content related content.
	 * @param section	The section object to be added as last child.
	 */
	public void add(EOSection section) {
		assert( section != null) : "EOSection object is null";
		sectionContent.add(section);
	}

	/**
	 * Adds a table. Tables are content related content.
	 * @param table	The table object to be added as last child.
	 */
	public void add(EOTable table) {
		assert( table != null) : "EOTable object is null";
		// Tables go into the same list as sections. They are written after every anchor,
		// paragraph, list and media object, in the order they were added.
		sectionContent.add(table);
	}

	/**
	 * Defines the title of the article.
	 * @param p_title	The title object to be stored.
	 */
	public void add(EOTitle p_title) {
		// No null check. Passing null clears the title, which also stops the subtitle from being
		// written.
		this.title = p_title;
	}

	/**
	 * Adds a list. Lists precede section related content.
	 * @param list		The list object to be added as last child.
	 */
	public void add(EOSimpleList list) {
		assert( list != null) : "EOSimpleList object is null";
		nonSectionContent.add(list);
	}

	/**
	 * Defines the subtitle of the article.
	 * @param p_subtitle	The title object to be stored.
	 */
	public void add(EOSubtitle p_subtitle) {
		this.subtitle = p_subtitle;
	}

	/**
	 * Adds a MediaObject. MediaObjects precede section related content.
	 * @param mediaObject	The MediaObject object to be added as last child.
	 */
	public void add(EOMediaObject mediaObject) {
		assert( mediaObject != null) : "EOMediaObject object is null";
		nonSectionContent.add(mediaObject);
	}

}
