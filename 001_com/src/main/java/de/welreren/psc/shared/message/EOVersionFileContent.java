/*
 * Holds a file type string and a map from part name to integer version, and encodes them as one
 * XML element: the type as an attribute, each version as an EOInteger child whose role is the part
 * name. Decoding runs the other way through setAttributeFromXML and addChildFromXML, which fill
 * the same fields. An object built from an XMLContext therefore starts empty and is complete only
 * after the decoder has fed it. isDataFormatTheSameAsThis compares two such objects as a whole.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOInteger;

import java.util.HashMap;
import java.util.Map;

/**
 * The "versions.xml" of a dump: the type of the dump and the data format version of each of its
 * parts, by part.
 */
public class EOVersionFileContent extends EOEncodableObject {

	public static final String XML_NAME = "VersionFileContent";

	private static final String ATTR_TAG_FILE_TYPE = "fileType";

	private String fileType;
	/**
	 * Keyed by part name; putAll in the constructor copies the caller's entries, so later changes
	 * to the caller's map do not reach this object.
	 */
	private final Map<String, Integer> versions = new HashMap<String, Integer>();

	public EOVersionFileContent(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOVersionFileContent(String fileType, Map<String, Integer> versions) {
		super(XML_NAME);
		this.fileType = fileType;
		this.versions.putAll(versions);
	}

	public String getFileType() {
		return fileType;
	}

	/**
	 * @return the version of the part, or null if the dump has none for it
	 */
	public Integer getVersion(String part) {
		return versions.get(part);
	}

	public void putVersion(String part, int version) {
		versions.put(part, Integer.valueOf(version));
	}

	public boolean isDataFormatTheSameAsThis(EOVersionFileContent other) {
		// True only when both file types are null or equal and both maps hold exactly the same
		// parts with equal versions; a part present in only one of the maps makes it false.
		return (fileType == null ? other.fileType == null : fileType.equals(other.fileType)) && versions.equals(other.versions);
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_FILE_TYPE, fileType);
	}

	/**
	 * Returning true tells the decoder the attribute was taken; other attribute names are left to
	 * it.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_FILE_TYPE)) {
			fileType = value;
			return true;
		}
		return false;
	}

	protected boolean hasChildren() {
		// With no versions, no child elements are written.
		return !versions.isEmpty();
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		for (Map.Entry<String, Integer> version : versions.entrySet()) {
			// The part name travels as the role of the EOInteger, and addChildFromXML reads it
			// back as the key.
			new EOInteger(version.getValue(), version.getKey()).writeXMLBody(writeContext, depth);
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOInteger) {
			// A later child with the same role overwrites the earlier version; children of other
			// types are refused by returning false.
			versions.put(((EOInteger) newChild).getRole(), ((EOInteger) newChild).getInteger());
			return true;
		}
		return false;
	}
}
