/*
 * Parses an ARIS AML export file into a W3C DOM document as soon as the reader is constructed,
 * with DTD validation and namespace awareness on and comments dropped. Its error handler rethrows
 * every warning, error and fatal error, so construction fails instead of yielding a partly valid
 * tree. Its entity resolver serves the ARIS export DTD from this class's package. Callers then
 * read the result through getDocument or getAMLRootElement.
 */
package com.velrevia.cockpit.planimporter.aris2epc.converter;

import com.velrevia.lib.resource.FileResourceInPackage;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class AMLReader {

	static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage"; //$NON-NLS-1$
	static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$

	final private DocumentBuilderFactory factory;
	private Document document;
	final private File file;

	private boolean initialized = false;

	/**
	 * Any parser configuration or parse exception escapes from here, so a reader that was created
	 * without an exception has already parsed its file.
	 */
	public AMLReader(final File file) throws ParserConfigurationException, SAXException, IOException {
		this.factory = DocumentBuilderFactory.newInstance();
		this.factory.setIgnoringComments(true);
		this.factory.setNamespaceAware(true);
		this.factory.setValidating(true);
		// do not resolve external entities declared in the imported file
		this.factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		this.factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

		this.file = file;

		readAMLFile();
	}

	public Document getDocument() {
		return this.document;
	}

	public Element getAMLRootElement() {
		if (this.document != null) {
			return this.document.getDocumentElement();
		}
		return null;
	}

	private void readAMLFile() throws ParserConfigurationException, SAXException, IOException {

		if (this.initialized) {
			return;
		}

		this.document = null;

		final DocumentBuilder documentBuilder = this.factory.newDocumentBuilder();
		final EntityResolverImpl er = new EntityResolverImpl();

		final boolean parseError[] = new boolean[1];

		// Each callback sets the flag and then rethrows, so even a warning stops parse and reaches
		// the caller of the constructor.
		documentBuilder.setErrorHandler(new ErrorHandler() {
			@Override
			public void warning(final SAXParseException exception) throws SAXException {
				parseError[0] = true;
				throw exception;
			}

			@Override
			public void fatalError(final SAXParseException exception) throws SAXException {
				parseError[0] = true;
				throw exception;
			}

			@Override
			public void error(final SAXParseException exception) throws SAXException {
				parseError[0] = true;
				throw exception;
			}
		});

		documentBuilder.setEntityResolver(er);

		this.document = documentBuilder.parse(this.file);
		// Normalisation merges adjacent text nodes and drops empty ones, so code reading element
		// text later sees one node per run.
		this.document.normalizeDocument();

		if (parseError[0]) {
			return;
		}

		this.initialized = true;
	}

	private static class EntityResolverImpl implements EntityResolver {

		@Override
		public InputSource resolveEntity(final String publicId, final String systemId) throws SAXException, IOException {
			// Only system ids ending in ARIS-Export.dtd are redirected to the DTD stored beside
			// this class. Any other entity returns null, which leaves the parser's default
			// resolution in place.
			if ((systemId != null) && systemId.endsWith("ARIS-Export.dtd")) {
				final FileResourceInPackage dtdResource = new FileResourceInPackage(AMLReader.class, "ARIS-Export.dtd");
				try {
					return new InputSource(dtdResource.toInputStream());
				} catch (final JvmExternalResourceInteractionException e) {
					// The resource exception is converted because resolveEntity may only throw
					// SAXException or IOException.
					throw e.toIOException();
				}
			}

			return null;
		}
	}
}
