/*
 * Models a DocBook titleabbrev element holding an ordered mix of text and nested EOCommonObject
 * children, with no attributes of its own beyond those the superclass handles. Content is filled
 * by the add overloads or, during parsing, by addContentFromXML and addChildFromXML, and it is
 * written back in order. Two methods read the text entries back as one string, one with separators
 * and one without.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;

public class EOTitleAbbrev extends EOCommonObject {

	/** The XML name for this Object */
	public static String	XML_NAME					= "titleabbrev";
	
	
	/**
	 * Holds String and EOCommonObject entries interleaved in arrival order; writing and string
	 * building tell them apart with instanceof.
	 */
	private final ArrayList	content						= new ArrayList();

	/******************************************************************************* 
	 * Constructors
	 *******************************************************************************/

	/**
	 * Default constructor.
	 */
	public EOTitleAbbrev() {
		super(XML_NAME);
	}

	/**
	 * Constructor with associated <code>XMLContext</code>
	 * 
	 * @param xmlContext
	 *            The associated <code>XMLContext</code>
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase
	 */
	public EOTitleAbbrev(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/******************************************************************************* 
	 * Method implementations
	 *******************************************************************************/

	@Override
	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;

		// No attribute is handled here, so every name goes straight to the superclass, and its
		// answer is returned.
		success = super.setAttributeFromXML(name, value);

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

			// Each text entry gets its own indented line ending in a newline, keeping adjacent
			// strings apart in the output.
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
		// Only EOCommonObject children are stored; anything else is refused with false.
		if(newChild instanceof EOCommonObject) {
			this.content.add(newChild);
		} else {
			success = false;
		}
		
		return success;
	}

	/**
	 * Text is stripped by removeTabAndNewlineChars and kept only if it is non-empty; null input,
	 * or input that becomes empty, returns false.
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
		this.content.add(text);
	}

	public void add(EOAnchor anchor) {
		this.content.add(anchor);
	}

	public void add(EOLink link) {
		this.content.add(link);
	}

	
	/**
	 * Concatenates the text entries with no separator and skips nested objects: ["Temp", "Ctrl"]
	 * gives "TempCtrl", where getContentAsString gives "Temp Ctrl".
	 */
	public String getTitleAbbrevAsString() {
		StringBuffer title = new StringBuffer();

		Iterator iterator = this.content.iterator();
		while (iterator.hasNext()) {
			Object contentElement = iterator.next();

			if (contentElement instanceof String) {
				title.append((String) contentElement);
			}
		}

		return title.toString();
	}

	/**
	 * Joins the text entries with single spaces, adding a space only after the first appended
	 * entry, so the result has no leading or trailing space; nested objects are skipped.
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
