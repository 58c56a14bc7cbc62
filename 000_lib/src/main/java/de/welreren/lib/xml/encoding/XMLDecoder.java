package de.welreren.lib.xml.encoding;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.sequential.processing.IEOContainerProcessor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Decodes XML into encodable objects: each element is created by the factory from its tag,
 * then given its attributes, its text and its decoded children. A decoder is used by one thread
 * at a time.
 */
public class XMLDecoder {

	private static final SAXParserFactory PARSER_FACTORY = newParserFactory();

	private static SAXParserFactory newParserFactory() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException | SAXException e) {
			throw new IllegalStateException("Could not configure XML parser factory", e);
		}
		return factory;
	}

	private SAXParser parser;

	/**
	 * Decodes one document whose elements are all known to the factory.
	 *
	 * @param attributesURLEncoded whether the attribute values are URL encoded, as
	 *            {@link EncodableObjectBase} writes them by default
	 */
	public EncodableObjectBase decodeXML(InputStream in, IEncodableObjectFactory factory, boolean attributesURLEncoded) throws EXDecoderException {
		Handler handler = new Handler(new XMLContext(factory, attributesURLEncoded), null);
		parse(in, handler);
		return handler.root;
	}

	public EncodableObjectBase decodeXML(String xml, IEncodableObjectFactory factory, boolean attributesURLEncoded) throws EXDecoderException {
		if (xml == null) {
			throw new EXDecoderException("No XML to decode");
		}
		return decodeXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), factory, attributesURLEncoded);
	}

	/**
	 * Decodes any document into generic messages.
	 */
	public EOGenericMessage decodeXML(InputStream in, boolean attributesURLEncoded) throws EXDecoderException {
		return (EOGenericMessage) decodeXML(in, MessageDataFactoryForUnknownEOs.getDefault(), attributesURLEncoded);
	}

	public EncodableObjectBase decodeXMLFile(File file, IEncodableObjectFactory factory, boolean attributesURLEncoded) throws EXDecoderException {
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			return decodeXML(in, factory, attributesURLEncoded);
		}
		catch (IOException e) {
			throw new EXDecoderException("Could not read " + file, e);
		}
	}

	/**
	 * Decodes a document whose outer elements are nested containers, one per processor: the
	 * root is the container of the first processor, its children the containers of the second,
	 * and so on. Each container is handed to its processor empty when it begins; the children
	 * of the innermost containers are decoded whole and handed to the last processor one by one,
	 * so the document is never held in memory at once.
	 */
	public void decodeXMLSequentially(InputStream in, IEncodableObjectFactory factory, boolean attributesURLEncoded, List<IEOContainerProcessor<?, ?>> processors) throws EXDecoderException {
		parse(in, new Handler(new XMLContext(factory, attributesURLEncoded), processors));
	}

	public void close() {
		parser = null;
	}

	private void parse(InputStream in, Handler handler) throws EXDecoderException {
		try {
			if (parser == null) {
				parser = PARSER_FACTORY.newSAXParser();
			}
			else {
				parser.reset();
			}
			parser.parse(in, handler);
		}
		catch (SAXException e) {
			if (e.getException() instanceof EXDecoderException) {
				throw (EXDecoderException) e.getException();
			}
			if (e.getException() instanceof RuntimeException) {
				throw (RuntimeException) e.getException();
			}
			throw new EXDecoderException("Malformed XML: " + e.getMessage(), e);
		}
		catch (IOException | ParserConfigurationException e) {
			throw new EXDecoderException("Could not read XML: " + e.getMessage(), e);
		}
		if (handler.processors == null && handler.root == null) {
			throw new EXDecoderException("No element in XML");
		}
	}

	private static final class Element {
		final EncodableObjectBase eo;
		final StringBuilder text = new StringBuilder();
		boolean hasChildren;

		Element(EncodableObjectBase eo) {
			this.eo = eo;
		}
	}

	private static final class Handler extends DefaultHandler {

		private final XMLContext context;
		private final List<IEOContainerProcessor<?, ?>> processors;
		private final Deque<Element> stack = new ArrayDeque<Element>();
		EncodableObjectBase root;

		Handler(XMLContext context, List<IEOContainerProcessor<?, ?>> processors) {
			this.context = context;
			this.processors = processors;
		}

		private static SAXException fail(String message) {
			return new SAXException(new EXDecoderException(message));
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			Element parent = stack.peek();
			if (parent != null) {
				flushText(parent, false);
				parent.hasChildren = true;
			}
			EncodableObjectBase eo;
			try {
				eo = context.getFactory().createEncodableObject(qName, context);
			}
			catch (EXDecoderException e) {
				throw new SAXException(e);
			}
			if (eo == null) {
				throw fail("Unknown element <" + qName + ">");
			}
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (context.areAttributesURLEncoded()) {
					try {
						value = URLDecoder.decode(value, "UTF-8");
					}
					catch (IllegalArgumentException | IOException e) {
						throw fail("Attribute " + name + " of <" + qName + "> is not URL encoded: " + value);
					}
				}
				if (!eo.setAttributeFromXML(name, value)) {
					throw fail("Unknown attribute " + name + " of <" + qName + ">");
				}
			}
			stack.push(new Element(eo));
			if (processors != null && stack.size() <= processors.size()) {
				beginContainer(processors.get(stack.size() - 1), eo);
			}
		}

		public void characters(char[] ch, int start, int length) {
			Element current = stack.peek();
			if (current != null) {
				current.text.append(ch, start, length);
			}
		}

		/**
		 * Text before the first child or with no children is the element's text; text between
		 * or after children is only the line breaks and tabs of indentation, unless the element
		 * takes its text in runs.
		 */
		private void flushText(Element element, boolean end) throws SAXException {
			String text = element.text.toString();
			element.text.setLength(0);
			if (text.isEmpty()) {
				return;
			}
			boolean blank = text.trim().isEmpty();
			if (element.eo.isInterlacing()) {
				if (!element.eo.addContentRunFromXML(text) && !blank) {
					throw fail("Text not allowed in <" + element.eo.getTag() + ">");
				}
			}
			else if (!element.hasChildren && (!blank || end)) {
				if (!element.eo.setContentFromXML(text) && !blank) {
					throw fail("Text not allowed in <" + element.eo.getTag() + ">");
				}
			}
			else if (!blank) {
				throw fail("Text not allowed between the children of <" + element.eo.getTag() + ">");
			}
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			Element element = stack.peek();
			flushText(element, true);
			int depth = stack.size();
			stack.pop();
			Element parent = stack.peek();
			if (processors != null && depth <= processors.size()) {
				processors.get(depth - 1).endContainer();
				if (parent != null) {
					processEO(processors.get(depth - 2), element.eo);
				}
			}
			else if (processors != null && depth == processors.size() + 1) {
				processEO(processors.get(depth - 2), element.eo);
			}
			else if (parent != null) {
				if (!parent.eo.addChildFromXML(element.eo)) {
					throw fail("<" + qName + "> not allowed in <" + parent.eo.getTag() + ">");
				}
			}
			else {
				root = element.eo;
			}
		}

		@SuppressWarnings("unchecked")
		private static <C> void beginContainer(IEOContainerProcessor<C, ?> processor, EncodableObjectBase container) {
			processor.beginContainer((C) container);
		}

		@SuppressWarnings("unchecked")
		private static <E> void processEO(IEOContainerProcessor<?, E> processor, EncodableObjectBase eo) {
			processor.processEO((E) eo);
		}
	}
}
