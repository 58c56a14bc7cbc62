/*
 * Converts between XML text and element trees. decode drives a SAX parser whose handler keeps a
 * stack of open elements: the first start tag goes to the root factory, later ones to the element
 * on top of the stack, and text, processing instructions and end tags go to that top element. Text
 * is buffered and handed over in one piece once markup follows it. Encoding walks the tree from
 * the root through the recursive writeElement, which writes each item by its type and the format
 * mode, escaping attribute values and text.
 */
package com.velrevia.lib.codec.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

/**
 * Reads XML documents into element builders and writes element trees as XML documents.
 */
public final class XMLCoDec {

	private XMLCoDec() {
	}

	/* === DECODING === */

	/**
	 * Reads the XML document from the stream, handing its root to the factory and its content to
	 * the elements the factory and they create. With ignoreWhitespaceBetweenElements, character
	 * runs of white space only (such as indentation) are left out.
	 */
	public static void decode(InputStream inputStream, IXMLRootElementFactoryWO rootElementFactory, boolean ignoreWhitespaceBetweenElements) throws EXXMLDecodingFailed {
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX report the namespace URI and local name that
			// startElement turns into an XMLElementName.
			parserFactory.setNamespaceAware(true);
			// These features keep the parser from loading external entities and external DTDs; if
			// the parser rejects a feature, setFeature throws and decode fails with
			// EXXMLDecodingFailed.
			parserFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = parserFactory.newSAXParser();
			parser.parse(inputStream, new DecodingHandler(rootElementFactory, ignoreWhitespaceBetweenElements));
		} catch (DecodingFailure e) {
			// This catch must come before the SAXException one, since DecodingFailure is a
			// SAXException; it hands the original failure to the caller unwrapped.
			throw e.failure;
		} catch (SAXException e) {
			// The parser may wrap an exception thrown from a callback in another SAXException, so
			// the wrapped exception is checked as well.
			if (e.getException() instanceof DecodingFailure) {
				throw ((DecodingFailure) e.getException()).failure;
			}
			throw new EXXMLDecodingFailed(e);
		} catch (ParserConfigurationException e) {
			throw new EXXMLDecodingFailed(e);
		} catch (IOException e) {
			throw new EXXMLDecodingFailed(e);
		}
	}

	/**
	 * Lets an EXXMLDecodingFailed from an element pass through the SAX callbacks, which may only
	 * throw SAXException; decode unwraps it again.
	 */
	private static final class DecodingFailure extends SAXException {

		private static final long serialVersionUID = 1L;

		final EXXMLDecodingFailed failure;

		DecodingFailure(EXXMLDecodingFailed failure) {
			super(failure);
			this.failure = failure;
		}
	}

	private static final class DecodingHandler extends DefaultHandler {

		private final IXMLRootElementFactoryWO rootElementFactory;
		private final boolean ignoreWhitespace;
		/**
		 * Processing instructions seen before the root start tag, handed to the root factory with
		 * the root element.
		 */
		private final IListRW_<XMLProcessingInstruction> rootProcessingInstructions = new ArrayList_<XMLProcessingInstruction>();
		/**
		 * Open elements, innermost on top; an empty stack means outside the root, either before it
		 * or after it has ended.
		 */
		private final Deque<IXMLElementWO> elements = new ArrayDeque<IXMLElementWO>();
		/**
		 * Text collected since the last markup event, because SAX may split one run of text across
		 * several characters calls.
		 */
		private final StringBuilder characters = new StringBuilder();
		/**
		 * Becomes true at the root start tag, so that processing instructions after the root has
		 * ended are no longer collected for it.
		 */
		private boolean rootStarted;

		DecodingHandler(IXMLRootElementFactoryWO rootElementFactory, boolean ignoreWhitespace) {
			this.rootElementFactory = rootElementFactory;
			this.ignoreWhitespace = ignoreWhitespace;
		}

		public void startElement(String uri, String localName, String qName, Attributes saxAttributes) throws SAXException {
			// Text before this start tag belongs to the parent, so it is handed over before the
			// child is created.
			flushCharacters();
			// An empty namespace URI becomes null, meaning no namespace; an empty local name falls
			// back to the qualified name.
			XMLElementName elementName = new XMLElementName(uri == null || uri.length() == 0 ? null : uri, localName == null || localName.length() == 0 ? qName : localName);
			IListRW_<XMLAttribute> attributes = new ArrayList_<XMLAttribute>(saxAttributes.getLength());
			for (int i = 0; i < saxAttributes.getLength(); i++) {
				// Only the local name is kept for each attribute, falling back to the qualified
				// name; the attribute's namespace URI is not used.
				String name = saxAttributes.getLocalName(i);
				if (name == null || name.length() == 0) {
					name = saxAttributes.getQName(i);
				}
				attributes.add(new XMLAttribute(new XMLAttributeName(name), new XMLAttributeValue(saxAttributes.getValue(i))));
			}
			try {
				IXMLElementWO element;
				// An empty stack here means the first element, the root, since nothing after the
				// root has ended is parsed as a further root.
				if (elements.isEmpty()) {
					element = rootElementFactory.createRootElement(rootProcessingInstructions, elementName, attributes);
					rootStarted = true;
				} else {
					element = elements.peek().createChildElement(elementName, attributes);
				}
				// A factory or element that returns null ends decoding with a failure instead of
				// leaving the child's content with no receiver.
				if (element == null) {
					throw new EXXMLDecodingFailed("no element made for " + elementName);
				}
				elements.push(element);
			} catch (EXXMLDecodingFailed e) {
				throw new DecodingFailure(e);
			}
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Flushing before the pop delivers text that ends the element's content, e.g. "b" in
			// <a><x/>b</a>, to that element and not its parent.
			flushCharacters();
			try {
				elements.pop().endElement();
			} catch (EXXMLDecodingFailed e) {
				throw new DecodingFailure(e);
			}
		}

		public void characters(char[] ch, int start, int length) {
			// Only buffered here; flushCharacters hands the text over at the next start tag, end
			// tag or processing instruction.
			characters.append(ch, start, length);
		}

		public void ignorableWhitespace(char[] ch, int start, int length) {
			// The parser reports ignorable white space only when a DTD declares element content;
			// it is kept as text unless white space is ignored.
			if (!ignoreWhitespace) {
				characters.append(ch, start, length);
			}
		}

		public void processingInstruction(String target, String data) throws SAXException {
			flushCharacters();
			XMLProcessingInstruction processingInstruction = new XMLProcessingInstruction(target, data);
			// Processing instructions after the root has ended have no receiver and are dropped.
			if (elements.isEmpty()) {
				if (!rootStarted) {
					rootProcessingInstructions.add(processingInstruction);
				}
			} else {
				try {
					elements.peek().processingInstruction(processingInstruction);
				} catch (EXXMLDecodingFailed e) {
					throw new DecodingFailure(e);
				}
			}
		}

		private void flushCharacters() throws SAXException {
			// Nothing is handed over for an empty buffer, so elements receive no empty text
			// between adjacent tags.
			if (characters.length() == 0) {
				return;
			}
			String text = characters.toString();
			characters.setLength(0);
			// Text outside any element is dropped; with ignoreWhitespace, runs that trim to
			// nothing (spaces, tabs, line breaks, other control characters) are dropped too, e.g.
			// the indentation between <a> and <b>.
			if (elements.isEmpty() || (ignoreWhitespace && text.trim().length() == 0)) {
				return;
			}
			try {
				elements.peek().characters(text);
			} catch (EXXMLDecodingFailed e) {
				throw new DecodingFailure(e);
			}
		}
	}

	/* === ENCODING === */

	public static String encodeIntoString(String encoding, IXMLRootElementRO rootElement, XMLFormatMode formatMode) throws EXXMLEncodingFailed {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		encodeIntoOutputStream(outputStream, encoding, rootElement, formatMode);
		try {
			// The bytes are decoded with the same encoding they were written in; an unknown
			// encoding already fails in OutputStreamWriter.
			return outputStream.toString(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new EXXMLEncodingFailed(e);
		}
	}

	/**
	 * Writes the document into the stream, which stays open.
	 */
	public static void encodeIntoOutputStream(OutputStream outputStream, String encoding, IXMLRootElementRO rootElement, XMLFormatMode formatMode) throws EXXMLEncodingFailed {
		try {
			// The writer is flushed but never closed, since closing it would close the caller's
			// stream.
			Writer writer = new OutputStreamWriter(outputStream, encoding);
			// The declaration names the encoding the writer uses, so a reader decodes the bytes
			// the same way.
			writer.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
			newLine(writer, formatMode);
			IList_<XMLProcessingInstruction> processingInstructions = rootElement.getRootProcessingInstructions();
			if (processingInstructions != null) {
				for (XMLProcessingInstruction processingInstruction : processingInstructions) {
					writeProcessingInstruction(writer, processingInstruction);
					newLine(writer, formatMode);
				}
			}
			writeElement(writer, rootElement, null, 0, formatMode);
			newLine(writer, formatMode);
			writer.flush();
		} catch (IOException e) {
			throw new EXXMLEncodingFailed(e);
		}
	}

	private static void writeElement(Writer writer, IXMLElementRO element, String parentNameSpace, int depth, XMLFormatMode formatMode) throws IOException {
		XMLElementName elementName = element.getElementName();
		String nameSpace = elementName.getNameSpace();
		writer.write('<');
		writer.write(elementName.getElementName());
		// Only a default namespace declaration is written, and only where the namespace differs
		// from the one inherited, e.g. a parent and child both in ns1 write xmlns only on the
		// parent, while a child in ns2 gets xmlns="ns2".
		if (nameSpace != null && !nameSpace.equals(parentNameSpace)) {
			writer.write(" xmlns=\"");
			writer.write(escape(nameSpace, true, true));
			writer.write('"');
		}
		IList_<XMLAttribute> attributes = element.getAttributes();
		if (attributes != null) {
			for (XMLAttribute attribute : attributes) {
				writer.write(' ');
				writer.write(attribute.getAttributeName().getAttributeName());
				writer.write("=\"");
				writer.write(escape(attribute.getAttributeValue().getRawStringValue(), true, true));
				writer.write('"');
			}
		}
		IList_<IXMLItemRO> childItems = element.getChildItems();
		// An element without child items is written self-closing, e.g. <a x="1"/>.
		if (childItems == null || childItems.isEmpty()) {
			writer.write("/>");
			return;
		}
		writer.write('>');
		// Indentation is used only when no child is text, since added line breaks and tabs would
		// change mixed content; each child then starts on a new line with depth + 1 tabs, and the
		// end tag gets depth tabs.
		boolean indent = formatMode == XMLFormatMode.WITH_INDENTION && !containsCharacters(childItems);
		// Both WITH_INDENTION and WITHOUT_INDENTION escape line breaks and tabs in text; only the
		// third mode writes them as they are.
		boolean escapeLineBreaks = formatMode != XMLFormatMode.WITHOUT_INDENTION_DONT_ESCAPE_CRLFTAB_WITHIN_CONTENT;
		// An element without a namespace passes on the namespace it inherited, so its children
		// compare against that one.
		String childNameSpace = nameSpace == null ? parentNameSpace : nameSpace;
		for (IXMLItemRO item : childItems) {
			if (indent) {
				writer.write('\n');
				indent(writer, depth + 1);
			}
			if (item instanceof IXMLElementRO) {
				writeElement(writer, (IXMLElementRO) item, childNameSpace, depth + 1, formatMode);
			} else if (item instanceof XMLCharacters) {
				writer.write(escape(((XMLCharacters) item).getCharacters(), false, escapeLineBreaks));
			} else if (item instanceof XMLProcessingInstructionItem) {
				writeProcessingInstruction(writer, ((XMLProcessingInstructionItem) item).getProcessingInstruction());
			} else {
				// Turns into EXXMLEncodingFailed in encodeIntoOutputStream, ending the whole
				// encoding.
				throw new IOException("unknown XML item " + item);
			}
		}
		if (indent) {
			writer.write('\n');
			indent(writer, depth);
		}
		writer.write("</");
		writer.write(elementName.getElementName());
		writer.write('>');
	}

	private static boolean containsCharacters(IList_<IXMLItemRO> items) {
		for (IXMLItemRO item : items) {
			// Any text item counts, even white space only, so one such item turns off indentation
			// for all of this element's children.
			if (item instanceof XMLCharacters) {
				return true;
			}
		}
		return false;
	}

	private static void writeProcessingInstruction(Writer writer, XMLProcessingInstruction processingInstruction) throws IOException {
		writer.write("<?");
		writer.write(processingInstruction.getTarget());
		String data = processingInstruction.getData();
		// The data is written without escaping; the separating space is left out for null or empty
		// data, giving <?target?>.
		if (data != null && data.length() > 0) {
			writer.write(' ');
			writer.write(data);
		}
		writer.write("?>");
	}

	private static void newLine(Writer writer, XMLFormatMode formatMode) throws IOException {
		if (formatMode == XMLFormatMode.WITH_INDENTION) {
			writer.write('\n');
		}
	}

	private static void indent(Writer writer, int depth) throws IOException {
		for (int i = 0; i < depth; i++) {
			writer.write('\t');
		}
	}

	private static String escape(String text, boolean inAttribute, boolean escapeLineBreaksAndTabs) {
		// A null string is written as nothing, e.g. an attribute with a null value comes out as
		// name="".
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				// Double quotes delimit attribute values, so they are escaped only there; text
				// content keeps them as they are.
				sb.append(inAttribute ? "&quot;" : "\"");
				break;
			case '\r':
				// Written as character references, a reader keeps these characters instead of
				// normalizing them, e.g. a line break in an attribute value would otherwise be
				// read back as a space.
				sb.append(escapeLineBreaksAndTabs ? "&#13;" : "\r");
				break;
			case '\n':
				sb.append(escapeLineBreaksAndTabs ? "&#10;" : "\n");
				break;
			case '\t':
				sb.append(escapeLineBreaksAndTabs ? "&#9;" : "\t");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
