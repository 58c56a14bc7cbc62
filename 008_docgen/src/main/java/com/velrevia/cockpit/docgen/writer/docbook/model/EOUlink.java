/*
 * Models a "ulink" element with optional url and type attributes and an ordered content list that
 * mixes text strings, anchors and nested links. XML reading fills it through setAttributeFromXML,
 * addChildFromXML and addContentFromXML, while the add overloads and setContentInternal fill the
 * same list from code. Writing first emits the attributes, then walks the content list in
 * insertion order. getContent hands that list to mergeContentIfNoMarkupsAllowed together with a
 * report job.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOUlink extends EOCommonObject {
	
	public static String XML_NAME = "ulink"; //$NON-NLS-1$
	
	private static final String ATTR_TAG_URL = "url"; //$NON-NLS-1$
	private static final String ATTR_TAG_TYPE = "type"; //$NON-NLS-1$
	
	private String attrUrl = null;
	private String attrType = null;
	/**
	 * Holds String and EOCommonObject entries in document order; writeContentAndChildrenToXML
	 * writes only these two kinds and skips any other entry, including null.
	 */
	final private ArrayList content;
	
	public EOUlink() {
		super(XML_NAME);
		this.content = new ArrayList();
	}
	
	public EOUlink(final XMLContext context) {
		super(XML_NAME, context);
		this.content = new ArrayList();
	}
	
	@Override
	protected void appendAttributesToXML(final WriteContext ctx) throws EXEncoderException {
		// The superclass attributes are written first, so url and type follow any inherited
		// attributes.
		super.appendAttributesToXML(ctx);
		// A null attribute is left out of the output entirely rather than written as an empty
		// value.
		if (this.attrUrl !=null) {
			// The url goes through the variant named without URL encoding, while type below goes
			// through the plain appendAttrToXML.
			this.appendAttrToXMLWithOutURLEncoding(ctx,ATTR_TAG_URL,this.attrUrl);
		}
		if (this.attrType != null) {
			this.appendAttrToXML(ctx,ATTR_TAG_TYPE, this.attrType);
		}
	}
	
	@Override
	protected boolean setAttributeFromXML(final String key, final String value) {
		boolean success = true;
		if (key.equals(EOUlink.ATTR_TAG_URL)) {
			this.attrUrl = value;
		} else if (key.equals(EOUlink.ATTR_TAG_TYPE)) {
			this.attrType = value;
		} else {
			success = super.setAttributeFromXML(key,value);
		}
		return success;
	}
	
	@Override
	protected boolean hasChildren() {
		if (this.content.size() < 1){
			return false;
		}else {
			return true;
		}
	}
	
	@Override
	protected void writeContentAndChildrenToXML(final WriteContext ctx,final int indent) throws EXEncoderException  {
		Iterator iter = this.content.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof String) {
				String tmpcontent = (String)obj;
				this.appendIndentToXML(ctx,indent);
				this.appendContentToXML(ctx, tmpcontent+"\n"); //$NON-NLS-1$
			} else if (obj instanceof EOCommonObject) {
				EOCommonObject eo = (EOCommonObject)obj;
				eo.writeXMLBody(ctx,indent);
			}
		}
	}
	
	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		boolean success = true;		
		if (newChild instanceof EOAnchor) {
			this.content.add(newChild);
		} else if (newChild instanceof EOUlink) {
			this.content.add(newChild);
		} else {
			success = false;
		}
		return success;
	}
	
	/**
	 * Null input, or text that is empty once tabs and newlines are removed, returns false and adds
	 * nothing, for example "\n\t" becomes "" and is rejected.
	 */
	protected boolean addContentFromXML(final String content_s) {
		boolean success = false;
		if (content_s != null){
			String contentString = EOCommonObject.removeTabAndNewlineChars(content_s);
			if(contentString.length() > 0){
				this.content.add(contentString);
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Removes tabs and newlines, then trims, and adds the text only if something is left, for
	 * example "\t Go here \n" becomes "Go here".
	 */
	public void setContentInternal(final String content) { 
		if(content != null){
			String contentString = content.replaceAll("	", ""); //$NON-NLS-1$ //$NON-NLS-2$
			contentString = contentString.replaceAll("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
			contentString = contentString.trim();
			if (contentString.length() > 0) {
				this.content.add(contentString);
			}
		}
	}
	
	public void setUrl(final String url) {
		this.attrUrl = url;
	}
	
	public void setType(final String type) {
		this.attrType = type;
	}
	
	/**
	 * Adds the string as given, with no stripping or empty check.
	 */
	public void add(final String represent_content){
		this.content.add(represent_content);
	}
	
	public void add(final EOAnchor anchor){
		this.content.add(anchor);
	}
	
	public void add(final EOUlink link) {
		this.content.add(link);
	}
	
	/**
	 * The list is passed with the job to mergeContentIfNoMarkupsAllowed, and its result is
	 * returned.
	 */
	public List<?> getContent(final ReportJob reportJob) {
		return EOCommonObject.mergeContentIfNoMarkupsAllowed(this.content, reportJob);
	}
	
	public String getUrl() {
		return this.attrUrl;
	}
	
	public String getType() {
		return this.attrType;
	}
}
