/*
 * Reads XML parts from files into namespace-aware DOM documents and writes DOM documents back to
 * files as UTF-8. Reading turns off loading of external entities and DTDs. Writing uses a
 * CRLF-patching writer when one is needed and logs transform and open failures before throwing
 * them as IOException or a subclass. Flush and close problems after a successful transform are
 * only logged.
 */
package com.velrevia.cockpit.docgen.writer.odt.util;

import com.velrevia.cockpit.docgen.writer.odt.dom.CRLFLineBreaksXmlFileWriter;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/*
 * Utilities for serialising and deserialising XML content to/from DOM.
 */
public class XmlComponentUtil {

	private static final ILogger LOGGER = Logger.getLogger(XmlComponentUtil.class);

	/*
	 * Call this to parse a sub-document/fragment.
	 */
	public static Document readComponentXmlFile(File file) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Comments are dropped from the parsed tree.
		factory.setIgnoringComments(true);
		// Keeps prefixes such as text: and table: bound to their namespace URIs in the DOM.
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		// This feature name belongs to the Apache Xerces parser; setFeature throws
		// ParserConfigurationException when the factory does not support a feature, and that
		// exception reaches the caller.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		factory.setXIncludeAware(false);
		// Entity references stay as reference nodes instead of being replaced by their text.
		factory.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = factory.newDocumentBuilder();
		final Document document = documentBuilder.parse(file);
		return document;
	}

	/*
	 * Call this to serialise a sub-document/fragment [back].
	 */
	public static void write(Document document, File outputFile) throws IOException {
		// A failure to open the file or to transform is logged and thrown, so the caller does not
		// package a part that was not written.
		try {
	        TransformerFactory tFactory = TransformerFactory.newInstance();
	        Transformer transformer = tFactory.newTransformer();
	        // Only the encoding is set; no indentation is requested, so whitespace is written as
	        // it is in the DOM.
	        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
	        DOMSource source = new DOMSource(document);

	        final StreamResult result;

	        // remember the object we have to flush/close
	        final Closeable serialisationOutputTarget;
	        // When patching is needed, output goes through the CRLF writer with UTF-8; otherwise
	        // bytes go straight to a FileOutputStream, which throws FileNotFoundException when the
	        // file cannot be opened.
	        if(CRLFLineBreaksXmlFileWriter.isCRLFPatchingNecessary()) {
	        	CRLFLineBreaksXmlFileWriter crlfLineBreaksXmlFileWriter = new CRLFLineBreaksXmlFileWriter(outputFile, "UTF-8");
				result = new StreamResult(crlfLineBreaksXmlFileWriter);
	        	serialisationOutputTarget = crlfLineBreaksXmlFileWriter;
	        } else {
	        	OutputStream stream = new FileOutputStream(outputFile);
				result = new StreamResult(stream);
	        	serialisationOutputTarget = stream;
	        }

	        try {
	        	// On failure the target is closed before rethrowing, so the file handle is
	        	// released; the outer handler then logs and wraps the exception.
	        	transformer.transform(source, result);
	        } catch (TransformerException transformE) {
	        	try {
	        		serialisationOutputTarget.close();
	        	} catch (IOException closeE) {
	        		LOGGER.error("Problem while close()'ing ODT related XML output stream.", closeE);
	        	}
	        	throw transformE;
	        }

			// Flushed only when the target supports it; a flush or close error is logged but not
			// thrown, so the method then returns normally.
			if (serialisationOutputTarget instanceof Flushable) {
				try {
					((Flushable) serialisationOutputTarget).flush();
				} catch (IOException ioE) {
					LOGGER.error("Problem while flush()'ing ODT related XML output stream.", ioE);
				}
			}
			try {
				serialisationOutputTarget.close();
			} catch (IOException ioE) {
				LOGGER.error("Problem while close()'ing ODT related XML output stream.", ioE);
			}
		} catch (TransformerConfigurationException tce) {
			// Caught before TransformerException because it is a subclass; both are wrapped in
			// IOException so callers handle a single exception type.
			LOGGER.error("Could not write OpenDocument Text report: Transformer Factory error", tce); //$NON-NLS-1$
			throw new IOException(tce);
		} catch (TransformerException te) {
			LOGGER.error("Could not write OpenDocument Text report: Transformation error", te); //$NON-NLS-1$
			throw new IOException(te);
		} catch (FileNotFoundException fnfE) {
			// Rethrown unwrapped; any other IOException raised in the try leaves without being
			// logged here.
			LOGGER.error("Could not write OpenDocument Text report: Transformation error: Could not open target file", fnfE); //$NON-NLS-1$
			throw fnfE;
		} catch (UnsupportedEncodingException uee) {
			LOGGER.error("Could not write OpenDocument Text report: Required character encoding not supported", uee); //$NON-NLS-1$
			throw uee;
		}
	}
}
