/*
 * Codes plan content providers as text for the data library. Writing encodes the provider's XML
 * root into a UTF-8 string without indentation. Reading decodes the string with the XML codec into
 * a tree of Element objects, which the codec builds through callbacks, and wraps the root in a new
 * provider. The data held for this type is the provider itself, so the two data conversions only
 * cast.
 */
package com.velrevia.planagent.controllinginterface.planviewer;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.EXXMLEncodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.IXMLRootElementFactoryWO;
import com.velrevia.lib.codec.xml.IXMLRootElementRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLCharacters;
import com.velrevia.lib.codec.xml.XMLCoDec;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLFormatMode;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.codec.xml.XMLProcessingInstructionItem;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Elementary data type for a provider of plan content: the content is written as the text of its
 * XML document and read back into a provider holding the document's element tree.
 */
public class DTPlanLoader extends AbstractElementaryDataType<IPlanDataProvider> {

	/**
	 * Names the charset for encoding; decoding uses StandardCharsets.UTF_8 directly, so writing
	 * and reading both use UTF-8.
	 */
	private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

	private static DTPlanLoader instance = null;

	public static synchronized DTPlanLoader getInstance() {
		if (instance == null) {
			instance = new DTPlanLoader();
		}
		return instance;
	}

	private DTPlanLoader() {
	}

	protected IPlanDataProvider convertDataToTypedData(Object data) {
		return (IPlanDataProvider) data;
	}

	protected Object convertTypedDataToData(IPlanDataProvider typedData) {
		return typedData;
	}

	/**
	 * The method declares no checked exception, so an encoding failure is rethrown unchecked
	 * inside an IllegalStateException.
	 */
	protected String convertTypedDataToString(IPlanDataProvider typedData) {
		try {
			return XMLCoDec.encodeIntoString(ENCODING, typedData.getPlanData(), XMLFormatMode.WITHOUT_INDENTION);
		} catch (EXXMLEncodingFailed e) {
			throw new IllegalStateException(e);
		}
	}

	protected IPlanDataProvider convertStringToTypedData(String string) throws EXDataCreationFailed {
		// A one-slot array lets the anonymous factory hand back the root it creates, since a
		// captured local variable would have to be effectively final.
		final Element[] root = new Element[1];
		try {
			// The string is turned back into UTF-8 bytes to match the charset used when writing.
			XMLCoDec.decode(new ByteArrayInputStream(string.getBytes(StandardCharsets.UTF_8)), new IXMLRootElementFactoryWO() {
				public IXMLElementWO createRootElement(IList_<XMLProcessingInstruction> rootProcessingInstructions, XMLElementName elementName, IList_<XMLAttribute> attributes) {
					// The codec asks this factory for the root, which then receives the rest of
					// the document through its own callbacks.
					root[0] = new Element(elementName, attributes, rootProcessingInstructions);
					return root[0];
				}
			}, true);
		} catch (EXXMLDecodingFailed e) {
			// Decoding errors are passed on as the data library's creation failure, which this
			// method declares.
			throw new EXDataCreationFailed(e);
		}
		final IXMLRootElementRO planData = root[0];
		// The provider returns the same decoded tree on every call.
		return new IPlanDataProvider() {
			public IXMLRootElementRO getPlanData() {
				return planData;
			}
		};
	}

	/**
	 * An element of the plan content as read.
	 */
	private static final class Element implements IXMLRootElementRO, IXMLElementWO {

		private final XMLElementName elementName;
		private final IList_<XMLAttribute> attributes;
		private final IList_<XMLProcessingInstruction> rootProcessingInstructions;
		/**
		 * Child items are kept in the order the codec reports them, which preserves the document
		 * order of elements, text and processing instructions.
		 */
		private final IListRW_<IXMLItemRO> childItems = new ArrayList_<IXMLItemRO>();

		Element(XMLElementName elementName, IList_<XMLAttribute> attributes, IList_<XMLProcessingInstruction> rootProcessingInstructions) {
			this.elementName = elementName;
			// Null lists become empty ones, so the getters never return null; children are created
			// with null processing instructions, so only the root carries any.
			this.attributes = attributes == null ? new ArrayList_<XMLAttribute>(0) : attributes;
			this.rootProcessingInstructions = rootProcessingInstructions == null ? new ArrayList_<XMLProcessingInstruction>(0) : rootProcessingInstructions;
		}

		public XMLElementName getElementName() {
			return this.elementName;
		}

		public IList_<XMLAttribute> getAttributes() {
			return this.attributes;
		}

		public IList_<IXMLItemRO> getChildItems() {
			return this.childItems;
		}

		public IList_<XMLProcessingInstruction> getRootProcessingInstructions() {
			return this.rootProcessingInstructions;
		}

		public IXMLElementWO createChildElement(XMLElementName childElementName, IList_<XMLAttribute> childAttributes) {
			// The child is added before it is returned, so it is already part of the tree while
			// the codec is still filling it.
			final Element child = new Element(childElementName, childAttributes, null);
			this.childItems.add(child);
			return child;
		}

		public void characters(String characters) {
			this.childItems.add(new XMLCharacters(characters));
		}

		public void processingInstruction(XMLProcessingInstruction processingInstruction) {
			this.childItems.add(new XMLProcessingInstructionItem(processingInstruction));
		}

		/**
		 * There is nothing to do here, because each child was linked into its parent when it was
		 * created.
		 */
		public void endElement() {
		}
	}
}
