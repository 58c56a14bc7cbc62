/*
 * Base for locks that travel both as XML elements and as a compact canonical string of the form
 * tag;key=value;key=value. Subclasses contribute attributes by overriding appendAttributesToList
 * (calling super first). They take attributes back through setAttributeFromXML, which returns
 * false for unknown keys. One attribute list feeds both the XML output and the canonical string.
 * The string omits commitUID, so createLockFromCanonicalString takes it as a separate argument and
 * picks the subclass by the string's leading name. Equality and hash code compare canonical
 * strings, so locks differing only in commitUID are equal.
 */
package com.velrevia.repository.cockpitadapter.locks;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class EOPlatformLock extends EOEncodableObject {
	private static final String ATTRIBUTE_SEPERATOR = ";";
	private static final String VALUE_SEPERATOR = "=";
	public static final String XML_TAG_LOCK = "lock";
	
	/**
	 * Splits lock.data.s;a=1;b=2 into name lock.data.s and attributes {a=1, b=2}, then passes them
	 * with commitUID to the matching subclass's map constructor. Values must not contain ';' and
	 * keys must not contain '=', since each is read up to the next separator.
	 */
	public static EOPlatformLock createLockFromCanonicalString(String commitUID, String canonicalString) {
		StringBuffer canonicalStringRest = new StringBuffer(canonicalString);
		String name = getNextSubString(canonicalStringRest, ATTRIBUTE_SEPERATOR);
		
		
		// A LinkedHashMap keeps the string's order, so a link lock gets its roles back in the order
		// of its canonical string. If a key repeats, its last value wins.
		Map attributes = new LinkedHashMap();
		// A pair without '=' takes the whole rest as its key and gets an empty value, because the
		// buffer is already empty when the value is read.
		while (canonicalStringRest.length() > 0) {
			String key = getNextSubString(canonicalStringRest, VALUE_SEPERATOR);
			String value = getNextSubString(canonicalStringRest, ATTRIBUTE_SEPERATOR);
			attributes.put(key, value);
		}
		
		EOPlatformLock createdLock;
		if (name.equals("lock.data.s")) {
			createdLock =  new EODataLockS(commitUID, attributes);
		} else if (name.equals("lock.data.ms")) {
			createdLock = new EODataLockMS(commitUID, attributes);
		} else if (name.equals("lock.data.mx")) {
			createdLock = new EODataLockMX(commitUID, attributes);
		} else if (name.equals("lock.data.x")) {
			createdLock = new EODataLockX(commitUID, attributes);
		} else if (name.equals("lock.data.a")) {
			createdLock = new EODataLockA(commitUID, attributes);
		} else if (name.equals("lock.data.n")) {
			createdLock = new EODataLockN(commitUID, attributes);
		} else if (name.equals(EOCrossLinkLock.XML_TAG_LINKLOCK)) {
			createdLock = new EOCrossLinkLock(commitUID, attributes);
		} else if (name.equals(EOOccurrenceLinkLock.XML_TAG_LINKLOCK)) {
			createdLock = new EOOccurrenceLinkLock(commitUID, attributes);
		} else {
			// Any name not listed above ends here, including an empty one.
			throw new RuntimeException("unknown lock type: " + canonicalString);
		}		
		return createdLock;
	}

	/**
	 * Returns the text before the first separator and removes it, together with the separator,
	 * from the buffer. With no separator it returns the whole rest and empties the buffer.
	 */
	private static String getNextSubString(StringBuffer buffer, String seperator) {
		int pos = buffer.indexOf(seperator);
		if (pos == -1) pos = buffer.length();
		
		String subString = buffer.substring(0, pos);
		// also consume the separator; delete() clamps the end to the buffer length
		buffer.delete(0, pos + seperator.length());
		return subString;
	}
	
	
	
	
	private static final String XML_ATTRIBUTE_COMMITUID = "commitUID";
	private String commitUID;

	public EOPlatformLock(String xmlName, String commitUID) {
		super(xmlName);
		this.commitUID = commitUID;
	}
	
	EOPlatformLock(String xmlName, XMLContext xmlContext) {
		super(xmlName, xmlContext);
	}
	EOPlatformLock(String xmlName, String commitUID, Map attributes) {
		super(xmlName);
		this.commitUID = commitUID;
		
		for(Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			boolean setSuccessful = setAttributeFromXML(key,value);
			// Only keys accepted somewhere along the setAttributeFromXML chain are allowed;
			// anything else aborts construction.
			if (!setSuccessful) throw new IllegalArgumentException();
		}
		
		// Checked only when assertions are enabled; it caps the canonical string at 512
		// characters.
		assert getCanonicalString().length() <= 512 : "table column length is 512";
	}

	public String getCommitUID() {
		return commitUID;
	}
	
	/**
	 * Base of the setAttributeFromXML chain: only commitUID is known here, and every other key
	 * yields false.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success;
		if (name.equals(XML_ATTRIBUTE_COMMITUID)) {
			commitUID = value;
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * Final, so every subclass writes exactly the attributes its appendAttributesToList produces,
	 * in that order.
	 */
	protected final void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		
		for (Iterator i = getAttributes().iterator(); i.hasNext();) {
			KeyValue keyValue = (KeyValue) i.next();
			super.appendAttrToXML(writeContext, keyValue.getKey(), keyValue.getValue());
		}

	}
	
	/**
	 * Builds a new list on each call, so the XML and the canonical string reflect the current
	 * field values.
	 */
	private List getAttributes() {
		List attributes = new ArrayList();
	
		appendAttributesToList(attributes);
		return attributes;
	}

	/**
	 * For tag T with attributes commitUID=C and x=1 the result is T;x=1, since commitUID is
	 * skipped wherever it appears.
	 */
	public String getCanonicalString() {
		StringBuffer canonicalString = new StringBuffer();
		canonicalString.append(getTag());
		for (Iterator i = getAttributes().iterator(); i.hasNext();) {
			KeyValue keyValue = (KeyValue) i.next();
			if ( ! keyValue.getKey().equals(XML_ATTRIBUTE_COMMITUID)) {
				canonicalString.append(ATTRIBUTE_SEPERATOR);
				canonicalString.append(keyValue.getKey());
				canonicalString.append(VALUE_SEPERATOR);
				canonicalString.append(keyValue.getValue());
			}
		}
		return canonicalString.toString();
	}



	protected void appendAttributesToList(List attributes) {
		// A null commitUID adds no attribute at all rather than an empty one.
		if (commitUID != null) attributes.add(new KeyValue(XML_ATTRIBUTE_COMMITUID, commitUID));
	}



	/**
	 * Locks are leaf elements: no children are written, and any child offered while reading is
	 * refused.
	 */
	protected boolean hasChildren() {
		return false;
	}
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {}
	protected boolean addChildFromXML(EncodableObjectBase newChild) {return false;}


	protected static class KeyValue {
		private final String key;
		private final String value;
		
		public KeyValue(String key, String value) {
			this.key = key;
			this.value = value;
		}
		
		public String getKey() {
			return key;
		}
		
		public String getValue() {
			return value;
		}
	}
	
	/**
	 * Rebuilds the canonical string on every call, consistent with equals().
	 */
	public int hashCode() {
		return getCanonicalString().hashCode();
	}
	
	/**
	 * Two EOPlatformLock instances are equal whenever their canonical strings match, whatever
	 * their class, and commitUID plays no part.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof EOPlatformLock)) return false;
		final EOPlatformLock other = (EOPlatformLock) obj;
		return this.getCanonicalString().equals(other.getCanonicalString());
	}
}
