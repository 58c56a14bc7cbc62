/*
 * Keeps a tree of setting nodes in memory and maps it to and from XML through the
 * EOEncodableObject base. Each node has a type, an optional id, an optional text and string values
 * by key; the integer and boolean accessors store their values as strings. Children made by
 * createChild share their parent's save listener, so a change anywhere in such a tree calls the
 * same listener, while loading from XML calls it not at all. The values map and the child list are
 * each guarded by their own lock.
 */
package de.welreren.lib.xml;

import com.velrevia.lib.memento.IVelreviaMemento;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A memento that is written as XML: one element per node with its type, id and text as
 * attributes, each value as an attribute "k." followed by its key (characters other than letters,
 * digits, '.' and '-' written as '_' and four hex digits), and the child nodes as child elements.
 * The root also holds the id of the one the settings belong to. Every change is reported to the
 * save listener.
 */
public class EOVelreviaMemento extends EOEncodableObject implements IVelreviaMemento {

	/**
	 * Every node, root and child alike, is written under this one element name.
	 */
	public static final String XML_NAME = "com.velrevia.cockpit.frame.client.project.localsettings.EOLocalSetting"; //$NON-NLS-1$
	private static final String ATTR_TAG_REQUESTER_ID = "requesterID"; //$NON-NLS-1$
	private static final String ATTR_TAG_TYPE = "type"; //$NON-NLS-1$
	private static final String ATTR_TAG_ID = "id"; //$NON-NLS-1$
	private static final String ATTR_TAG_TEXT = "text"; //$NON-NLS-1$
	private static final String ATTR_PREFIX_VALUE = "k."; //$NON-NLS-1$

	/**
	 * May be null, in which case changes are not reported.
	 */
	private final ISaveListener saveListener;
	private String requesterID;
	private String type;
	private String id;
	private String textData;
	/**
	 * Insertion order is kept, so attributes are written in the order keys were first put; putting
	 * an existing key again keeps its place.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final List<EOVelreviaMemento> children = new ArrayList<EOVelreviaMemento>();

	public EOVelreviaMemento(String requesterID, String type, ISaveListener saveListener) {
		super(XML_NAME);
		this.requesterID = requesterID;
		this.type = type;
		this.saveListener = saveListener;
	}

	public EOVelreviaMemento(XMLContext xmlContext, ISaveListener saveListener) {
		super(XML_NAME, xmlContext);
		this.saveListener = saveListener;
	}

	private EOVelreviaMemento(ISaveListener saveListener, String type, String id) {
		super(XML_NAME);
		this.type = type;
		this.id = id;
		this.saveListener = saveListener;
	}

	public String getRequesterID() {
		return requesterID;
	}

	private void changed() {
		if (saveListener != null) {
			saveListener.save();
		}
	}

	/* IVelreviaMemento */

	public String getType() {
		return type;
	}

	public String getID() {
		return id;
	}

	public IVelreviaMemento createChild(String type) {
		return createChild(type, null);
	}

	/**
	 * The child is appended, so getChild still returns an earlier child of the same type first;
	 * duplicates of type and id are not prevented.
	 */
	public IVelreviaMemento createChild(String type, String id) {
		final EOVelreviaMemento child = new EOVelreviaMemento(saveListener, type, id);
		synchronized (children) {
			children.add(child);
		}
		changed();
		return child;
	}

	/**
	 * Returns the first child in creation order whose type matches, with null matching only a null
	 * type.
	 */
	public IVelreviaMemento getChild(String type) {
		synchronized (children) {
			for (final EOVelreviaMemento child : children) {
				if (equal(type, child.type)) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Both parts must match, so a null id finds only children created without an id.
	 */
	public IVelreviaMemento getChild(String type, String id) {
		synchronized (children) {
			for (final EOVelreviaMemento child : children) {
				if (equal(type, child.type) && equal(id, child.id)) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Copies under the lock, so callers get a snapshot that later additions do not change.
	 */
	public IVelreviaMemento[] getChildren() {
		synchronized (children) {
			return children.toArray(new IVelreviaMemento[children.size()]);
		}
	}

	public IVelreviaMemento[] getChildren(String type) {
		final List<IVelreviaMemento> childrenOfType = new ArrayList<IVelreviaMemento>();
		synchronized (children) {
			for (final EOVelreviaMemento child : children) {
				if (equal(type, child.type)) {
					childrenOfType.add(child);
				}
			}
		}
		return childrenOfType.toArray(new IVelreviaMemento[childrenOfType.size()]);
	}

	public String getString(String key) {
		synchronized (values) {
			return values.get(key);
		}
	}

	/**
	 * A null value removes the key; the listener is told on every call, even when the stored value
	 * did not change.
	 */
	public void putString(String key, String value) {
		synchronized (values) {
			if (value == null) {
				values.remove(key);
			} else {
				values.put(key, value);
			}
		}
		changed();
	}

	/**
	 * Stored text that is not an integer, such as "abc", gives null as if the key were missing.
	 */
	public Integer getInteger(String key) {
		final String value = getString(key);
		if (value == null) {
			return null;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void putInteger(String key, int value) {
		putString(key, Integer.toString(value));
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any case, so stored text such as "yes" gives
	 * false; only a missing key gives null.
	 */
	public Boolean getBoolean(String key) {
		final String value = getString(key);
		return value == null ? null : Boolean.valueOf(value.trim());
	}

	public void putBoolean(String key, boolean value) {
		putString(key, Boolean.toString(value));
	}

	public String getTextData() {
		return textData;
	}

	public void putTextData(String text) {
		this.textData = text;
		changed();
	}

	private static boolean equal(String string1, String string2) {
		return string1 == null ? string2 == null : string1.equals(string2);
	}

	/* encoding */

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_REQUESTER_ID, requesterID);
		appendAttrToXML(writeContext, ATTR_TAG_TYPE, type);
		appendAttrToXML(writeContext, ATTR_TAG_ID, id);
		appendAttrToXML(writeContext, ATTR_TAG_TEXT, textData);
		synchronized (values) {
			for (final Map.Entry<String, String> value : values.entrySet()) {
				appendAttrToXML(writeContext, ATTR_PREFIX_VALUE + encodeKey(value.getKey()), value.getValue());
			}
		}
	}

	/**
	 * Called while reading XML and does not call the save listener. Returning false marks an
	 * attribute this class does not know, including a value attribute whose key cannot be decoded.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_REQUESTER_ID)) {
			requesterID = value;
		} else if (name.equals(ATTR_TAG_TYPE)) {
			type = value;
		} else if (name.equals(ATTR_TAG_ID)) {
			id = value;
		} else if (name.equals(ATTR_TAG_TEXT)) {
			textData = value;
		} else if (name.startsWith(ATTR_PREFIX_VALUE)) {
			final String key = decodeKey(name.substring(ATTR_PREFIX_VALUE.length()));
			if (key == null) {
				return false;
			}
			values.put(key, value);
		} else {
			return false;
		}
		return true;
	}

	protected boolean hasChildren() {
		synchronized (children) {
			return !children.isEmpty();
		}
	}

	/**
	 * Copies the list under the lock and writes outside it, so the lock is not held while each
	 * child writes its body.
	 */
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		final List<EOVelreviaMemento> childrenToWrite;
		synchronized (children) {
			childrenToWrite = new ArrayList<EOVelreviaMemento>(children);
		}
		for (final EOVelreviaMemento child : childrenToWrite) {
			child.writeXMLBody(writeContext, depth);
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOVelreviaMemento) {
			children.add((EOVelreviaMemento) newChild);
			return true;
		}
		return false;
	}

	/**
	 * Letters, digits, '.' and '-' pass through; every other char becomes '_' and four lowercase
	 * hex digits of its UTF-16 value, so "a b" becomes "a_0020b" and '_' itself becomes "_005f".
	 */
	private static String encodeKey(String key) {
		final StringBuilder encodedKey = new StringBuilder(key.length());
		for (int i = 0; i < key.length(); i++) {
			final char c = key.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-') {
				encodedKey.append(c);
			} else {
				encodedKey.append('_').append(String.format("%04x", (int) c)); //$NON-NLS-1$
			}
		}
		return encodedKey.toString();
	}

	/**
	 * @return null if the name is no encoded key
	 */
	private static String decodeKey(String encodedKey) {
		final StringBuilder key = new StringBuilder(encodedKey.length());
		for (int i = 0; i < encodedKey.length(); i++) {
			final char c = encodedKey.charAt(i);
			if (c == '_') {
				// An '_' needs four more characters after it, so "a_00" gives null.
				if (i + 5 > encodedKey.length()) {
					return null;
				}
				try {
					key.append((char) Integer.parseInt(encodedKey.substring(i + 1, i + 5), 16));
				} catch (NumberFormatException e) {
					return null;
				}
				// Skips the four hex digits just read so they are not copied as plain characters.
				i += 4;
			} else {
				key.append(c);
			}
		}
		return key.toString();
	}
}
