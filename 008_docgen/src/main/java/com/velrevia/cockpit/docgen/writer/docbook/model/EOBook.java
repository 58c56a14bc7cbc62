/*
 * Models a book element with three optional attributes (fpi, label, status), four single-slot
 * front-matter children (title, subtitle, title abbreviation, book info) and an ordered list of
 * other child objects. The typed add methods and addChildFromXML route each child by type into a
 * slot or into the list. writeContentAndChildrenToXML emits the front matter first and then the
 * list in insertion order.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOBook extends EOCommonObject {
	
	public static String XML_NAME = "book";
	
	public EOBook () {
		super (XML_NAME);
	}

	public EOBook (XMLContext xmlContext) {
		super (XML_NAME, xmlContext);
	}	

	
	private static final String ATTR_TAG_FPI = "fpi";
	private static final String ATTR_TAG_LABEL  = "label";
	private static final String ATTR_TAG_STATUS = "status";
	
	private String attrFpi = null;
	private String attrLabel    = null;
	private String attrStatus	= null;

	private EOTitle title = null;	
	private EOSubtitle subtitle = null;
	private EOTitleAbbrev titleAbbrev = null;
	private EOBookInfo bookInfo = null;
	private final ArrayList<Object> content = new ArrayList<Object>();
	
	
	/**
	 * Each of the three attributes is written only when non-null, after whatever the superclass
	 * writes.
	 */
	protected void appendAttributesToXML (WriteContext writeContext)
			throws EXEncoderException
	{	
		super.appendAttributesToXML (writeContext); 
		
		if (attrFpi != null) {
			appendAttrToXML (writeContext, ATTR_TAG_FPI, attrFpi);
		}

		if (attrLabel != null) {
			appendAttrToXML (writeContext, ATTR_TAG_LABEL, attrLabel);
		}
		
		if (attrStatus != null) {
			appendAttrToXML (writeContext, ATTR_TAG_STATUS, attrStatus);
		}
	}

	
	/**
	 * Names other than the three handled here fall through to the superclass, and its result
	 * becomes the return value.
	 */
	protected boolean setAttributeFromXML (String name, String value){
		boolean success = true;

		if (name.equals(ATTR_TAG_FPI)) {
			attrFpi = value;
		} else if (name.equals(ATTR_TAG_LABEL)) {
			attrLabel = value;
		} else if (name.equals(ATTR_TAG_STATUS)) {
			attrStatus = value;
		} else {
			success = super.setAttributeFromXML (name, value);
		}

		return (success);
	}
	

	/**
	 * Reports children only when a title is set or the list is non-empty. A book holding just a
	 * subtitle, abbreviation or book info reports none.
	 */
	protected boolean hasChildren () {

		if (this.title == null) {
			if (content.size() < 1){
				return (false);
			}
		}
		return (true);
	}

	protected void writeContentAndChildrenToXML (WriteContext writeContext, int depth) throws EXEncoderException {

		// Subtitle, abbreviation and book info sit inside the title check, so without a title they
		// are not written even when set.
		if (this.title != null) {
			this.title.writeXMLBody (writeContext, depth);
			if (this.subtitle != null) {
				this.subtitle.writeXMLBody (writeContext, depth);
			}			
			if (this.titleAbbrev != null) {
				this.titleAbbrev.writeXMLBody (writeContext, depth);
			}			
			if (this.bookInfo != null) {
				this.bookInfo.writeXMLBody (writeContext, depth);
			}			
		}
		
		if (content.size() > 0){
			Iterator iter = content.iterator();
			while (iter.hasNext()){
				Object obj = iter.next();
				if (obj instanceof EOCommonObject){
					EOCommonObject	eo = (EOCommonObject) obj;
					eo.writeXMLBody (writeContext, depth);
				}
			}
		}
	}

	/**
	 * The four slot types must be tested before the general EOCommonObject case, or they would
	 * land in the list. A repeated slot child replaces the earlier one. Any child that is not an
	 * EOCommonObject is refused with false.
	 */
	protected boolean addChildFromXML (EncodableObjectBase newChild) {
		boolean success = true;
		
		if (newChild instanceof EOTitle){
			this.title = (EOTitle) newChild;
		} else if (newChild instanceof EOSubtitle){
			this.subtitle = (EOSubtitle)newChild;
		} else if (newChild instanceof EOTitleAbbrev) {
			this.titleAbbrev = (EOTitleAbbrev)newChild;
		} else if (newChild instanceof EOBookInfo) {
			this.bookInfo = (EOBookInfo)newChild;
		} else if (newChild instanceof EOCommonObject){		
			content.add(newChild);
		}else{
			success = false;
		}
				
		return (success);
	}
	
	public void setFpi(String fpi) {
		this.attrFpi = fpi;
	}
	
	public void setLabel (String label) {
		this.attrLabel = label;
	}
	
	public void setStatus (String string) {
		this.attrStatus = string;
	}
	
	public void add (EOArticle article){
		// The assertion only fires when assertions are enabled. Otherwise a null is stored in the
		// list and later skipped on output by the instanceof check.
		assert (article != null) : "EOArticle is null";
		
		content.add (article);
	}
	
	public void add (EOChapter chapter){
		assert (chapter != null) : "EOChapter is null";
		
		content.add (chapter);
	}
	
	public void add (EOPreface preface){
		assert (preface != null) : "EOPreface is null";
		
		content.add (preface);
	}
	
	public void add (EOTitle title){
		assert (title != null) : "EOTitle is null";
		
		this.title = title;
	}

	public void add (EOSubtitle subtitle){
		assert (subtitle != null) : "EOSubtitle is null";
		
		this.subtitle = subtitle;
	}
	
	public void add (EOTitleAbbrev titleAbbrev){
		assert (titleAbbrev != null) : "EOTitleAbbrev is null";
		
		this.titleAbbrev = titleAbbrev;
	}
	
	public void add (EOBookInfo bookInfo){
		assert (bookInfo != null) : "EOBookInfo is null";
		
		this.bookInfo = bookInfo;
	}
	
	public EOTitle getTitle() {
		return title;
	}

	public EOSubtitle getSubtitle() {
		return subtitle;
	}

	public String getStatus () {
		return (this.attrStatus);
	}
	
	public EOTitleAbbrev getTitleAbbrev() {
		return this.titleAbbrev;
	}	
	
	public EOBookInfo getBookInfo() {
		return this.bookInfo;
	}		

	/**
	 * Returns a new list on each call, so callers may change it without touching the book. The
	 * elements themselves are shared, and slot children are not included.
	 */
	public List<?> getContent() {
		return (new ArrayList<Object>(this.content));
	}

}
