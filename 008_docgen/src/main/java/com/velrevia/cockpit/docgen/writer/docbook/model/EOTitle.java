/*
 * Models a DocBook title element whose body is an ordered mix of plain text and nested
 * EOCommonObject children, together with an optional pagenum attribute. Text and objects share one
 * content list. That list is filled by the add overloads or, during parsing, by addContentFromXML
 * and addChildFromXML, and it is written back in the same order. getContentAsString and getContent
 * read the list back for callers that need plain text or a view that depends on the report job.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a helper class for the XML generation.
 * 
 * 
 *         The order of the elements in the DocBook DTD is (* stands for 0 or
 *         more of the element, ? for at the most 1 element):
 * 
 * <blockquote>
 * 
 * <pre>
 * 
 *  
 *   %req.title.content;
 *      
 * 
 *  %ndx.link.char.class;* | %link.char.class; * 
 *  
 * </pre>
 * 
 * </blockquote>
 * 
 */
public class EOTitle extends EOCommonObject {

	/** The XML name for this Object */
	public static String	XML_NAME					= "title";
	private static final String	ATTR_TAG_PAGENUM			= "pagenum";

	/*
	 * <attlist>
	 * %pagenum.attrib;
	 * 
	 * %label.attrib;
	 * 
	 * %effectivity.attrib;
	 * 
	 * %effectivity.attrib;
	 * 
	 * ">
	 */

	private String				attrPagenum					= null;

	/**
	 * Holds String and EOCommonObject entries interleaved in arrival order; the write and read
	 * methods tell them apart with instanceof.
	 */
	private final ArrayList	content						= new ArrayList();

	/******************************************************************************* 
	 * Constructors
	 *******************************************************************************/

	/**
	 * Default constructor.
	 */
	public EOTitle() {
		super(XML_NAME);
	}

	/**
	 * Constructor with associated <code>XMLContext</code>
	 * 
	 * @param xmlContext
	 *            The associated <code>XMLContext</code>
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase
	 */
	public EOTitle(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/******************************************************************************* 
	 * Method implementations
	 *******************************************************************************/

	@Override
	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);

		if (attrPagenum != null) {
			appendAttrToXML(writeContext, ATTR_TAG_PAGENUM, attrPagenum);
		}
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;

		if (name.equals(ATTR_TAG_PAGENUM)) {
			attrPagenum = value;
		} else {
			success = super.setAttributeFromXML(name, value);
		}

		return success;
	}

	@Override
	protected boolean hasChildren() {
		if (content.size() < 1) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void writeContentAndChildrenToXML(EncodableObjectBase.WriteContext writeContext, int depth) throws EXEncoderException {

		Iterator iter = this.content.iterator();

		while (iter.hasNext()) {
			Object obj = iter.next();

			// Each text entry is written on its own indented line ending in a newline, so two
			// adjacent strings never run together in the output.
			if (obj instanceof String) {
				String text = (String) obj;
				appendIndentToXML(writeContext, depth);
				appendContentToXML(writeContext, text + "\n");
			} else if (obj instanceof EOCommonObject) {
				EOCommonObject eo = (EOCommonObject) obj;
				eo.writeXMLBody(writeContext, depth);
			}
		}
	}
	
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean success = true;
		// Only EOCommonObject children are kept, each appended after any text already stored;
		// other encodable objects are refused with false.
		if(newChild instanceof EOCommonObject) {
			this.content.add(newChild);
		} else {
			success = false;
		}
		
		return success;
	}

	/**
	 * Text is passed through removeTabAndNewlineChars and stored only if something remains; null
	 * input, or text that becomes empty, returns false and adds nothing.
	 */
	protected boolean addContentFromXML(String value) {
		boolean success = false;
		if(value != null) {
			String contentString = removeTabAndNewlineChars(value);
			if(contentString.length() > 0) {
				this.content.add(contentString);
				success = true;
			}
		}
		return success;
	}

	/******************************************************************************* 
	 * Methods
	 *******************************************************************************/

	public void add(String text) {
		// Stores the string exactly as given, without the tab and newline stripping that is
		// applied to parsed text.
		this.content.add(text);
	}

	public void add(EOAnchor anchor) {
		this.content.add(anchor);
	}

	public void add(EOLink link) {
		this.content.add(link);
	}

	/**
	 * Passes the live content list and the job to mergeContentIfNoMarkupsAllowed and returns
	 * whatever that produces.
	 */
	public List<?> getContent(ReportJob reportJob) {
		return mergeContentIfNoMarkupsAllowed(this.content, reportJob);
	}

	/**
	 * Joins only the string entries with single spaces and drops nested objects: content
	 * ["Sensor", link, "list"] gives "Sensor list". A space is added only after the first appended
	 * entry, so the result has no leading or trailing space.
	 */
	public String getContentAsString() {
		StringBuffer stringBuffer = new StringBuffer();

		Iterator iterator = this.content.iterator();
		while (iterator.hasNext()) {
			Object contentElement = iterator.next();

			if (contentElement instanceof String) {
				if(stringBuffer.length() > 0) {
					stringBuffer.append(" ");
				}
				stringBuffer.append((String) contentElement);
			}
		}

		return stringBuffer.toString();
	}
}
