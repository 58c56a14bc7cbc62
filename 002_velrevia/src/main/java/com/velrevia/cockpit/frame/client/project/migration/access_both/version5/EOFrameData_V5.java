/*
 * Frame data record for format version 5 that adds a list of EOAttribute_V5 children to the
 * project data base and keeps whatever the base does not recognise. Unknown XML attributes go into
 * oldAttributes and unknown child elements into oldChildren. Both are written back after the known
 * content, so a decode-then-encode round trip preserves them.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EOFrameData_V5 extends EOCockpitProjectData_V5 {

	public static final String XML_NAME = "frame.frameData";

	public EOFrameData_V5() {
		super(XML_NAME);
	}

	public EOFrameData_V5(XMLContext context) {
		super(XML_NAME, context);
	}

	private Collection<EOAttribute_V5> attributes = new ArrayList<EOAttribute_V5>();
	/**
	 * Raw map of attribute name to string value for XML attributes the base type did not claim.
	 */
	private final Map oldAttributes = new HashMap();
	private final Collection oldChildren = new ArrayList();

	/**
	 * Builds the new object under the given tag and fills attributes with a new EOAttribute_V5
	 * made from each of frameData's attributes, in the same order. oldAttributes and oldChildren
	 * start empty.
	 */
	public EOFrameData_V5(EOFrameData_V5 frameData, String eoFrameDataType) {
		super(eoFrameDataType, frameData);
		attributes = new ArrayList<EOAttribute_V5>();
		Iterator<EOAttribute_V5> attributesIterator = frameData.getAttributes().iterator();
		while (attributesIterator.hasNext()) {
			EOAttribute_V5 eoAttribute = attributesIterator.next();
			attributes.add(new EOAttribute_V5(eoAttribute));
		}
	}

	public EOFrameData_V5(String xmlTag) {
		super(xmlTag);
	}

	public EOFrameData_V5(String xmlTag, XMLContext context) {
		super(xmlTag, context);
	}

	/**
	 * Copies identity, type, mod count and commit count, then re-adds each attribute through
	 * addAttribute. The attribute objects themselves are shared with the original, and
	 * oldAttributes and oldChildren are not carried over.
	 */
	public EOFrameData_V5 copy() {
		EOFrameData_V5 copy = new EOFrameData_V5(getTag());
		copy.setUID(getUID());
		copy.setProjectUID(getProjectUID());
		copy.setTypeID(getTypeID());
		copy.setModCount(getModCount());
		copy.setCommitCount(getCommitCount());

		for(EOAttribute_V5 attribute : getAttributes()) {
			copy.addAttribute(attribute);
		}
		return copy;
	}

	/**
	 * Keeps at most one attribute per attribute type ID on this path: the first match is removed
	 * and the new one is appended at the end. Replacing A in [A, B] yields [B, A'].
	 * addChildFromXML appends without this check.
	 */
	public void addAttribute(EOAttribute_V5 attribute) {
		Iterator<EOAttribute_V5> i = attributes.iterator();
		while (i.hasNext()) {
			EOAttribute_V5 contained = i.next();
			if (contained.getAttributeTypeUID().getEOAttributeTypeID().equals(attribute.getAttributeTypeUID().getEOAttributeTypeID())) {
				i.remove();
				break;
			}
		}

		attributes.add(attribute);
	}

	public Collection<EOAttribute_V5> getAttributes() {
		return attributes;
	}

	public String getOldAttributeValue(String name) {
		return (String) oldAttributes.get(name);
	}
	public Map getOldAttributes() {
		return oldAttributes;
	}

	public void clearOldAttribute(String name) {
		oldAttributes.remove(name);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {

		boolean isAttributeOfSuperType = super.setAttributeFromXML(name, value);
		if (!isAttributeOfSuperType) {
			oldAttributes.put(name, value);
		} else{
			return true;
		}

		return true;
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException{
		super.appendAttributesToXML(writeContext);

		// Preserved attributes are written in HashMap iteration order, which need not match the
		// order they were read in.
		Iterator i = oldAttributes.keySet().iterator();
		while (i.hasNext()) {
			String name = (String) i.next();
			String value = (String) oldAttributes.get(name);
			this.appendAttrToXML(writeContext, name, value);
		}
	}


	@Override
	protected boolean hasChildren() {
		// The non-short-circuit | evaluates all three checks; the result is true if any of the
		// three sources has content.
		if (super.hasChildren() | !attributes.isEmpty() | !oldChildren.isEmpty()){
			return true;
		}
		return false;
	}


	@Override
	protected void writeChildrenToXML(WriteContext writeContext,int children) throws EXEncoderException {
		super.writeChildrenToXML(writeContext, children);
		for (EOAttribute_V5 attribute : attributes) {
			attribute.writeXMLBody(writeContext,children);
		}

		Iterator i = oldChildren.iterator();
		while (i.hasNext()) {
			EncodableObjectBase eo = (EncodableObjectBase) i.next();
			eo.writeXMLBody(writeContext, children);
		}
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean isChildOfSuperType = super.addChildFromXML(newChild);
		if (!isChildOfSuperType){
			if (newChild instanceof EOAttribute_V5) {
				attributes.add((EOAttribute_V5) newChild);
			} else {
				oldChildren.add(newChild);
			}
		} else {
			return true;
		}
		return true;
	}

	public Collection getOldChildren() {
		return oldChildren;
	}

	/**
	 * @param attributes maps: String->String
	 */
	@Deprecated
	public void setOldAttributes(Map attributes) {
		this.oldAttributes.clear();
		Iterator i = attributes.keySet().iterator();
		while (i.hasNext()) {
			String name = (String) i.next();
			String value = (String) attributes.get(name);
			this.oldAttributes.put(name, value);
		}
	}

	@Deprecated
	public void setOldChildren(Collection children) {
		this.oldChildren.clear();
		Iterator i = children.iterator();
		while (i.hasNext()) {
			Object child = i.next();
			this.oldChildren.add(child);
		}
	}

}
