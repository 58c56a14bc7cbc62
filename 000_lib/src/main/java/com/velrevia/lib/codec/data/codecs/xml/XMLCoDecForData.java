/*
 * Maps data described by an IDataType onto an XML element tree and back, leaving the reading and
 * writing of XML itself to XMLCoDec. Encoding builds a tree of private Element objects under a
 * root element of the given name and namespace, recursing through the data type for flags,
 * properties and each child. Only when the tree is complete is it handed to XMLCoDec. Decoding
 * lets XMLCoDec drive a factory that collects DecodedElement nodes with their role, null marker,
 * text and children. Only after the whole document is read is that tree walked against the data
 * type, and a failed role is dropped only if the structured factory agrees.
 */
package com.velrevia.lib.codec.data.codecs.xml;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.codec.data.EXDataAssemblingFailed;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.EXUnknownFlagOrPropertyOrChildRoleForStructuredData;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IElementaryDataFactory;
import com.velrevia.lib.codec.data.IElementaryDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.IStructuredDataFactory;
import com.velrevia.lib.codec.data.IStructuredDataType;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.SubDataType;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.EXXMLEncodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.IXMLRootElementFactoryWO;
import com.velrevia.lib.codec.xml.IXMLRootElementRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLAttributeName;
import com.velrevia.lib.codec.xml.XMLAttributeValue;
import com.velrevia.lib.codec.xml.XMLCharacters;
import com.velrevia.lib.codec.xml.XMLCoDec;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLFormatMode;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Writes data into an XML document and reads it back. Elementary data is the text of its
 * element; each flag that is set, each property and each child of structured data is a child
 * element named by its role (a role that is no XML name is written as an element "role" with the
 * attribute "name"). Null data is an element with the attribute null="true". The name of the root
 * element is not read back.
 */
public class XMLCoDecForData {

	/**
	 * Element name used for a role that is no XML name; the role itself then goes into the
	 * attribute name.
	 */
	private static final String ELEMENT_ROLE = "role"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	/**
	 * Marks null data; on reading, only the exact value "true" counts.
	 */
	private static final String ATTRIBUTE_NULL = "null"; //$NON-NLS-1$
	private static final String TRUE = "true"; //$NON-NLS-1$

	/* === ENCODING === */

	public static String encodeIntoString(Object data, IDataType dataType, String rootName, String namespace, String encoding, XMLFormatMode formatMode) throws EXXMLEncodingFailed {
		// The bytes are turned back into text with the same encoding name; an unsupported name at
		// that point is reported as EXXMLEncodingFailed.
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		encodeIntoOutputStream(outputStream, data, dataType, rootName, namespace, encoding, formatMode);
		try {
			return outputStream.toString(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new EXXMLEncodingFailed(e);
		}
	}

	/**
	 * Writes the document into the stream, which stays open.
	 */
	public static void encodeIntoOutputStream(OutputStream outputStream, Object data, IDataType dataType, String rootName, String namespace, String encoding, XMLFormatMode formatMode) throws EXXMLEncodingFailed {
		// Only the root's name comes from the caller; the data fills its attributes and child
		// items.
		final Element rootElement = new Element(new XMLElementName(namespace, rootName));
		try {
			encode(dataType, data, rootElement, namespace);
		} catch (RuntimeException e) {
			throw new EXXMLEncodingFailed(e);
		}
		XMLCoDec.encodeIntoOutputStream(outputStream, encoding, rootElement, formatMode);
	}

	private static void encode(IDataType dataType, Object data, Element element, String namespace) {
		final IDataType concreteDataType = dataType.getConcreteDataType();
		// Null data adds null="true" and nothing else, so a null property still appears as an
		// element.
		if (concreteDataType.isNull(data)) {
			element.attributes.add(new XMLAttribute(new XMLAttributeName(ATTRIBUTE_NULL), new XMLAttributeValue(TRUE)));
			return;
		}
		final Class<? extends IDataType> type = dataType.getStructureType();
		if (IElementaryDataType.class.isAssignableFrom(type)) {
			final String value = ((IElementaryDataType) concreteDataType).getValueAsString(data);
			// An empty string adds no text item; reading an element without text yields "" again,
			// so the empty value survives the round trip.
			if (value.length() > 0) {
				element.childItems.add(new XMLCharacters(value));
			}
		} else if (IStructuredDataType.class.isAssignableFrom(type)) {
			final IStructuredDataType structuredDataType = (IStructuredDataType) concreteDataType;
			for (final IKey role : structuredDataType.getFlagAndPropertyAndChildRoles(data)) {
				final SubDataType subDataType = structuredDataType.getSubDataType(role);
				// A flag that is set becomes an empty element named by its role; an unset flag
				// leaves nothing.
				if (subDataType.isFlag()) {
					if (structuredDataType.isSet(data, role)) {
						element.childItems.add(createRoleElement(role, namespace));
					}
				} else if (subDataType.isProperty()) {
					final Element propertyElement = createRoleElement(role, namespace);
					encode(structuredDataType.getDataTypeOfPropertyOrChildren(data, role), structuredDataType.getProperty(data, role), propertyElement, namespace);
					element.childItems.add(propertyElement);
				} else {
					// Children are written as sibling elements that repeat the role, one per child
					// in list order. An empty list writes nothing, so it reads back as no
					// children.
					final IDataType childDataType = structuredDataType.getDataTypeOfPropertyOrChildren(data, role);
					for (final Object child : structuredDataType.getChildren(data, role)) {
						final Element childElement = createRoleElement(role, namespace);
						encode(childDataType, child, childElement, namespace);
						element.childItems.add(childElement);
					}
				}
			}
		} else {
			throw new IllegalArgumentException("Data type is neither elementary nor structured"); //$NON-NLS-1$
		}
	}

	private static Element createRoleElement(IKey role, String namespace) {
		final String roleAsString = role.toCanonicalString();
		// Example: the role size gives an element size, while the role 2d gives an element role
		// with name="2d".
		if (isXMLName(roleAsString)) {
			return new Element(new XMLElementName(namespace, roleAsString));
		}
		final Element element = new Element(new XMLElementName(namespace, ELEMENT_ROLE));
		element.attributes.add(new XMLAttribute(new XMLAttributeName(ATTRIBUTE_NAME), new XMLAttributeValue(roleAsString)));
		return element;
	}

	private static boolean isXMLName(String name) {
		// The name must start with a letter or underscore and must not start with xml in any
		// letter case. Example: xmlData is written as role with name="xmlData". Later characters
		// may only be letters, digits, _, - or ., so no role becomes a prefixed name.
		if (name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_') || name.regionMatches(true, 0, "xml", 0, 3)) { //$NON-NLS-1$
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			final char c = name.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.')) {
				return false;
			}
		}
		return true;
	}

	private static final class Element implements IXMLRootElementRO {

		private final XMLElementName elementName;
		/**
		 * Filled by encode before the tree is written; the getters hand out these lists
		 * themselves.
		 */
		final IListRW_<XMLAttribute> attributes = new ArrayList_<XMLAttribute>();
		final IListRW_<IXMLItemRO> childItems = new ArrayList_<IXMLItemRO>();

		Element(XMLElementName elementName) {
			this.elementName = elementName;
		}

		public XMLElementName getElementName() {
			return elementName;
		}

		public IList_<XMLAttribute> getAttributes() {
			return attributes;
		}

		public IList_<IXMLItemRO> getChildItems() {
			return childItems;
		}

		public IList_<XMLProcessingInstruction> getRootProcessingInstructions() {
			// A root written by this class carries no processing instructions.
			return new ArrayList_<XMLProcessingInstruction>(0);
		}
	}

	/* === DECODING === */

	/**
	 * Reads the document from the stream, which stays open.
	 */
	public static Object decodeIntoObject(InputStream inputStream, IDataType dataType) throws EXXMLDecodingFailed {
		// A one-element array so that the anonymous factory can store the root it creates; it is
		// read only after XMLCoDec.decode has returned.
		final DecodedElement[] rootElement = new DecodedElement[1];
		XMLCoDec.decode(inputStream, new IXMLRootElementFactoryWO() {
			public IXMLElementWO createRootElement(IList_<XMLProcessingInstruction> rootProcessingInstructions, XMLElementName elementName, IList_<XMLAttribute> attributes) {
				rootElement[0] = new DecodedElement(elementName, attributes);
				return rootElement[0];
			}
		}, false);
		try {
			// Data errors are wrapped as well, so callers get EXXMLDecodingFailed for both XML and
			// data problems.
			return decode(dataType, rootElement[0]);
		} catch (EXDataLoadingException e) {
			throw new EXXMLDecodingFailed(e);
		}
	}

	/**
	 * An element as read: the role it stands for, its attributes null and name, its text and its
	 * child elements.
	 */
	private static final class DecodedElement implements IXMLElementWO {

		final String role;
		final boolean isNull;
		final StringBuilder text = new StringBuilder();
		final IListRW_<DecodedElement> children = new ArrayList_<DecodedElement>();

		DecodedElement(XMLElementName elementName, IList_<XMLAttribute> attributes) {
			// The role is the element's local name, unless the element is named role and has a
			// name attribute, which then replaces it; the namespace plays no part.
			String name = elementName.getElementName();
			boolean nullAttribute = false;
			for (final XMLAttribute attribute : attributes) {
				final String attributeName = attribute.getAttributeName().getAttributeName();
				if (ATTRIBUTE_NULL.equals(attributeName)) {
					// Any value other than "true" counts as not null; if the attribute is
					// repeated, the last one wins.
					nullAttribute = TRUE.equals(attribute.getAttributeValue().getRawStringValue());
				} else if (ATTRIBUTE_NAME.equals(attributeName) && ELEMENT_ROLE.equals(elementName.getElementName())) {
					// A name attribute on an element with any other name is ignored, and that
					// element keeps its own name as the role.
					name = attribute.getAttributeValue().getRawStringValue();
				}
			}
			this.role = name;
			this.isNull = nullAttribute;
		}

		public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> attributes) {
			final DecodedElement child = new DecodedElement(elementName, attributes);
			children.add(child);
			return child;
		}

		public void characters(String characters) {
			// Text may arrive in several pieces, so it is appended; text between the child
			// elements of structured data is collected too.
			text.append(characters);
		}

		public void processingInstruction(XMLProcessingInstruction processingInstruction) {
			// not part of the data
		}

		public void endElement() {
			// nothing to do
		}
	}

	private static Object decode(IDataType dataType, DecodedElement element) throws EXDataLoadingException {
		final IDataType concreteDataType = dataType.getConcreteDataType();
		// The null marker takes precedence over any text or children the element has.
		if (element.isNull) {
			return concreteDataType.createNullDataElement();
		}
		final Class<? extends IDataType> type = dataType.getStructureType();
		if (IElementaryDataType.class.isAssignableFrom(type)) {
			// Elementary data must have no child elements. Its text is passed on untrimmed, so
			// surrounding white space becomes part of the value.
			if (!element.children.isEmpty()) {
				throw new EXDataCreationFailed(new EXDecoderException("Element " + element.role + " of elementary data has child elements")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			final IElementaryDataFactory dataFactory = ((IElementaryDataType) concreteDataType).createDataFactory();
			dataFactory.setCharacters(element.text.toString());
			return dataFactory.createDataElement();
		} else if (IStructuredDataType.class.isAssignableFrom(type)) {
			// Structured data may hold only white space as text, such as the indentation of a
			// formatted document.
			if (element.text.toString().trim().length() > 0) {
				throw new EXDataCreationFailed(new EXDecoderException("Element " + element.role + " of structured data has text")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			final IStructuredDataType structuredDataType = (IStructuredDataType) concreteDataType;
			final IStructuredDataFactory dataFactory = structuredDataType.createDataFactory();
			// Child elements are read in document order, and each repeated element of a child role
			// adds one more child. A repeated property element is added again, and the factory
			// decides what that means.
			for (final DecodedElement child : element.children) {
				final IKey role = Key.getCanonicalKeyInstance(child.role);
				try {
					final SubDataType subDataType = structuredDataType.getSubDataType(role);
					if (subDataType == null) {
						throw new EXUnknownFlagOrPropertyOrChildRoleForStructuredData(role);
					}
					// An element does not say which kind its role is, so the kind comes only from
					// the type, and the content of a flag element is not looked at.
					if (subDataType.isFlag()) {
						dataFactory.setFlag(role);
					} else {
						// The nested decode runs inside this try, so its failure reaches the
						// factory's decision about skipping this child element.
						dataFactory.addPropertyOrChild(role, decode(dataFactory.getDataTypeOfPropertyOrChildren(role), child));
					}
				} catch (EXDataAssemblingFailed e) {
					// Assembling failures are unwrapped into creation failures. This catch must
					// stay before the general one, because EXDataAssemblingFailed is an
					// EXDataLoadingException.
					if (!dataFactory.isErroneousFlagOrPropertyOrChildToIgnore(role, e)) {
						throw new EXDataCreationFailed(e.getCausingException());
					}
				} catch (EXDataLoadingException e) {
					if (!dataFactory.isErroneousFlagOrPropertyOrChildToIgnore(role, e)) {
						// Other failures, such as an unknown role or a bad nested element, are
						// rethrown unless the factory skips that child element; the remaining
						// child elements are still read.
						throw e;
					}
				}
			}
			// The factory builds the element once every child element has been offered or skipped.
			return dataFactory.createDataElement();
		} else {
			throw new IllegalArgumentException("Data type is neither elementary nor structured"); //$NON-NLS-1$
		}
	}
}
