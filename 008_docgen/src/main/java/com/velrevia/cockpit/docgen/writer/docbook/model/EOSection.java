/*
 * Models a section element with optional label and status attributes, an optional title and
 * subtitle, and two ordered lists. One list holds non-section content such as paragraphs, tables,
 * lists, anchors and media objects, and the other holds nested sections. Content is sorted into
 * these slots whether it comes from parsing or from the typed add methods. Writing emits the
 * title, then the subtitle, then all non-section content, then all nested sections. As a result, a
 * section added before a paragraph is still written after it.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOSection extends EOCommonObject {
	public static String XML_NAME = "section";

	private static final String ATTR_TAG_LABEL = "label";
	private static final String ATTR_TAG_STATUS = "status";
	
	private String attrLabel = null;
	private String attrStatus = null;
	
	/**
	 * Only one title and one subtitle are kept. A later add or parsed child replaces the earlier
	 * one.
	 */
	private EOTitle title = null;
	private EOSubtitle subtitle = null;
	private final ArrayList nonSectionContent = new ArrayList(); // contains EOCommonObject elements other than EOSection
	private final ArrayList sectionContent = new ArrayList(); // only contains elements of type EOSection
	
	public EOSection() {
		super(XML_NAME);
	}
	
	public EOSection(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		if (attrLabel != null) {
			appendAttrToXML(writeContext, ATTR_TAG_LABEL, attrLabel);
		}
		if (attrStatus != null) {
			appendAttrToXML(writeContext, ATTR_TAG_STATUS, attrStatus);
		}
	}
	
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		
		if (name.equals(ATTR_TAG_LABEL)) {
			attrLabel = value;
		}
	    else if (name.equals(ATTR_TAG_STATUS)) {
	    	attrStatus = value;
	    }
	    else {
	        success = super.setAttributeFromXML(name, value);
	    }
	    return success;
	}

	/**
	 * A title, non-section content or nested sections make this report children, but a subtitle on
	 * its own does not.
	 */
	protected boolean hasChildren() {
		if (title != null ||
				nonSectionContent.size() > 0 ||
				sectionContent.size() > 0){					
			return true;
		}
		return false;
	}

	/**
	 * The order of these blocks fixes the output layout. For content added as paragraph A, section
	 * S, paragraph B, the body is title, subtitle, A, B, S.
	 */
	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException { 
		if (title!= null) {
			title.writeXMLBody(writeContext, depth);				
		}
		if (subtitle!= null) {
			subtitle.writeXMLBody(writeContext, depth);				
		}
		if (nonSectionContent.size() > 0) {			
			Iterator iter = nonSectionContent.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof EOCommonObject) {
					EOCommonObject eo = (EOCommonObject)obj;
					eo.writeXMLBody(writeContext, depth);				
				}
			}			
		}
		if (sectionContent.size() > 0) {			
			Iterator iter = sectionContent.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof EOCommonObject) {
					EOCommonObject eo = (EOCommonObject)obj;
					eo.writeXMLBody(writeContext, depth);				
				}
			}			
		}
	}

	/**
	 * The specific checks must run before the EOCommonObject check. EOSubtitle and EOSection both
	 * extend EOCommonObject, so testing the general type first would put them into
	 * nonSectionContent.
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean success = true;

		if (newChild instanceof EOTitle) {
			title = (EOTitle)newChild;
		}
		else if (newChild instanceof EOSubtitle) {
			subtitle = (EOSubtitle)newChild;
		}
		else if (newChild instanceof EOSection) {
			sectionContent.add(newChild);
		}
		else if (newChild instanceof EOCommonObject) {
			nonSectionContent.add(newChild);
		}
		else {
			success = false;
		}
		return success;
	}
	
	public void setLabel(String string) {
		attrLabel = string;
	}

	public void setStatus(String string) {
		attrStatus = string;
	}

	public void add(EOAnchor anchor) {
		nonSectionContent.add(anchor);
	}

	public void add(EOPara para) {
		nonSectionContent.add(para);
	}

	public void add(EOSection section) {
		sectionContent.add(section);
	}

	public void add(EOTable table) {
		nonSectionContent.add(table);
	}

	public void add(EOTitle title) {
		this.title = title;
	}

	public void add(EOSimpleList list) {
		nonSectionContent.add(list);
	}
	
	public void add(EOSubtitle subtitle) {
		this.subtitle = subtitle;
	}

	public EOTitle getTitle(){
		return title;
	}
	
	public EOSubtitle getSubtitle(){
		return subtitle;
	}

	/**
	 * Adds a media object to the section content.
	 * @param mediaObject an EOMediaObject object
	 * 
	 */
	public void add(EOMediaObject mediaObject) {
		// With assertions disabled, a null is stored and later skipped when writing, because it
		// fails the instanceof check.
		assert (mediaObject != null) : "EOMediaObject object is null"; //$NON-NLS-1$
		nonSectionContent.add(mediaObject);		
	}

	/**
	 * Returns a new list with non-section content first and nested sections after, matching the
	 * write order. The title and subtitle are not included.
	 */
	public List getContent() {
		ArrayList result = new ArrayList();
		result.addAll(nonSectionContent);
		result.addAll(sectionContent);
		return result;
	}

}
