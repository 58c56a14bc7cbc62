/*
 * Loads a WordML template file into a DOM document, offers lookup helpers for walking it, and
 * writes the document back over the same file. The constructor sets up a namespace-aware,
 * non-validating parser with external entities and external DTD loading switched off, then parses
 * at once. run, called through the Eclipse progress framework, parses only if that first attempt
 * failed, because a successful parse sets a flag that makes later reads return early. Callers read
 * or edit the tree via getDocument or getWordRootElement, then call write to serialize it in
 * UTF-8. Parse and write errors are logged rather than thrown, except in run, which wraps them.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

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
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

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

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.SAXException;

public class WordMLReader
		implements
			IRunnableWithProgress {

	private static final ILogger logger = Logger.getLogger (WordMLReader.class);

	@SuppressWarnings("serial")
	public static class ReaderNotInitializedException extends RuntimeException {

		public ReaderNotInitializedException () {
			super ("The method readRifFile must be called prior all accessing methods");
		}
	}

	static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

	static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

	private Document document;

	private final Locale projectLocale;

	private final DocumentBuilderFactory factory;
	private final File file;


	public WordMLReader (final File file, final Locale projectLocale) {
		this.projectLocale = projectLocale;

		factory = DocumentBuilderFactory
				.newInstance ();
		factory.setIgnoringComments (true);

		factory.setNamespaceAware (true);
		factory.setValidating (false);

		// do not resolve external entities or DTDs of the template file
		try {
			// If the parser does not know one of these features, the error is logged and the
			// features after it in this block are not set; the settings below still apply.
			factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			logger.error ("Could not disable external entities for WordML template file.", e);
		}
		factory.setXIncludeAware (false);
		factory.setExpandEntityReferences (false);

		this.file = file;
		try {
			// Parses right away. On failure the error is only logged and document stays null, so
			// getDocument returns null and getWordRootElement throws until a later run parses the
			// file.
			readWordMLFile ();
		} catch (ParserConfigurationException e) {
			logger.error ("Could not read WordML template file.", e);
		} catch (SAXException e) {
			logger.error ("Could not read WordML template file.", e);
		} catch (IOException e) {
			logger.error ("Could not read WordML template file.", e);
		}
	}

	public Document getDocument () {
		return document;
	}

	public Element getWordRootElement () {
		return document.getDocumentElement ();
	}

	public Locale getProjectLocale () {
		return projectLocale;
	}

	public void run (final IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		// Reports progress on a two-unit task; any parse failure is wrapped in
		// InvocationTargetException for the progress framework.
		monitor.beginTask ("Import Word ML File", 2);
		try {
			readWordMLFile ();
			monitor.worked (1);
		} catch (Exception e) {
			throw new InvocationTargetException (e);
		} finally {
			monitor.done ();
		}

	}

	public void write() {
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();

			transformer.setOutputProperty(
					OutputKeys.ENCODING, "UTF-8");
			DOMSource source = new DOMSource(document);

			StreamResult result;
			Closeable serialisationOutputTarget;
			// The target is held as a Closeable so that one close path serves both the
			// CRLF-converting writer and the plain file stream;
			// CRLFLineBreaksXmlFileWriter.isCRLFPatchingNecessary() picks which one is used.
			if (CRLFLineBreaksXmlFileWriter.isCRLFPatchingNecessary()) {
				CRLFLineBreaksXmlFileWriter crlfLineBreaksXmlFileWriter = new CRLFLineBreaksXmlFileWriter(file, "UTF-8");
				result = new StreamResult(crlfLineBreaksXmlFileWriter);
				serialisationOutputTarget = crlfLineBreaksXmlFileWriter;
			} else {
				// Opening the stream truncates the file, so the template file is overwritten with
				// the serialized tree.
				OutputStream stream = new FileOutputStream(file);
				result = new StreamResult(stream);
				serialisationOutputTarget = stream;
			}


			try {
				transformer.transform(source, result);
			} catch (TransformerException te) {
				try {
					// Closes the target before rethrowing so the file handle is released; the
					// outer catch then logs the rethrown exception.
					serialisationOutputTarget.close();
				} catch (IOException ioE) {
					logger.error("Problem while close()'ing WordML output stream.", ioE);
				}
				throw te;
			}
			
			// Flushes before closing when the target supports it; flush and close failures are
			// logged and do not stop the method.
			if(serialisationOutputTarget instanceof Flushable) {
				try {
					((Flushable)serialisationOutputTarget).flush();
				} catch (IOException ioE) {
					logger.error("Problem while flush()'ing WordML output stream.", ioE);
				}
			}
			try {
				serialisationOutputTarget.close();
			} catch (IOException ioE) {
				logger.error("Problem while close()'ing WordML output stream.", ioE);
			}

		} catch (TransformerConfigurationException tce) {
			logger.error("Could not write WordML report: Transformer Factory error", tce);
		} catch (TransformerException te) {
			logger.error("Could not write WordML report: Transformation error", te);
		} catch (FileNotFoundException fnfE) {
			logger.error("Could not write WordML report: Transformation error: Could not open target file", fnfE);
		} catch (UnsupportedEncodingException uee) {
			logger.error("Could not write WordML report: Required character encoding not supported", uee);
		}
	}

	private boolean initialized = false;

	private void readWordMLFile ()
			throws ParserConfigurationException, SAXException, IOException {
		// Makes repeated calls no-ops after one successful parse. initialized is set only after
		// parse returns, so a failed attempt is retried on the next call, starting from a null
		// document.
		if (initialized)
			return;
		document = null;

		DocumentBuilder documentBuilder = factory.newDocumentBuilder ();
		document = documentBuilder.parse (file);
		initialized = true;
	}

	/**
	 * returns all element children of a node
	 * 
	 * @param parent
	 *            root node
	 * @return the element children
	 */
	public Collection<Node> findElementChildren (final Node parent) {

		// Relies on the Document implementing DocumentTraversal. With every element accepted, the
		// walker's firstChild and nextSibling visit exactly the direct element children of parent;
		// they go into a HashSet, so document order is not kept.
		TreeWalker walker = ((DocumentTraversal) document)
				.createTreeWalker (parent, NodeFilter.SHOW_ELEMENT,
						new NodeFilter () {

					public short acceptNode (Node n) {
						if (n.getNodeType () == Node.ELEMENT_NODE) {
							return FILTER_ACCEPT;
						}

						return NodeFilter.FILTER_SKIP;
					}
				}, true);

		Collection<Node> children = new HashSet<Node> (); 

		for (Node child = walker.firstChild (); child != null; child = walker
				.nextSibling ()) {
			children.add (child);

		}
		return children;
	}

	public Collection<Node> findElementChildren (final Node parent, final String name) {

		// Non-matching elements are skipped rather than rejected, so the walker looks through
		// them: a match nested inside a non-matching child is returned too, while nothing inside a
		// match is searched. For example, with name w:p under a w:body holding a w:p and a w:tbl,
		// that w:p is found along with every w:p inside the table's cells.
		TreeWalker walker = ((DocumentTraversal) document)
				.createTreeWalker (parent, NodeFilter.SHOW_ELEMENT,
						new NodeFilter () {

					public short acceptNode (Node n) {
						if (n.getNodeType () == Node.ELEMENT_NODE && n.getNodeName ().equals (name)) {
							return FILTER_ACCEPT;
						}

						return NodeFilter.FILTER_SKIP;
					}
				}, true);

		Collection<Node> children = new HashSet<Node> (); 

		for (Node child = walker.firstChild (); child != null; child = walker
				.nextSibling ()) {
			children.add (child);

		}
		return children;
	}

	/**
	 * returns first element named name found, or the first element if name is null
	 * 
	 * @param parent
	 * @param name
	 * @return Element
	 */
	public Element findFirstElement (final Node parent, final String name) {
		final TreeWalker walker = ((DocumentTraversal) document)
				.createTreeWalker (parent, NodeFilter.SHOW_ELEMENT,
						new NodeFilter () {

					public short acceptNode (Node n) {
						// Follows the same look-through rule as findElementChildren and returns
						// null when no element matches.
						if (n.getNodeType () == Node.ELEMENT_NODE && (name == null || n.getNodeName ().equals (name))) {
							return FILTER_ACCEPT;
						}

						return NodeFilter.FILTER_SKIP;
					}
				}, true);

		return (Element)walker.firstChild ();
	}

	public Collection<Node> getChildren (final String[] elementNamePath, final Element root) {
		// elementNamePath must hold at least one name. Each step finds the named elements under
		// the current element by the rule of findElementChildren, then recurses with the rest of
		// the path on each of them. For example, {"w:body", "w:tbl"} from the root first collects
		// the w:body elements, then gathers the w:tbl elements under each into one ArrayList.
		Collection<Node> children = findElementChildren (root, elementNamePath[0]);

		if (elementNamePath.length == 1) {
			return children;
		}

		Collection<Node> leafChildren = new ArrayList<Node> ();

		// If the first step finds nothing, the search ends early with an empty list.
		if (children.size () <= 0) {
			return leafChildren;
		}
		
		final String[] newPath = new String[elementNamePath.length-1];
		System.arraycopy (elementNamePath, 1, newPath, 0, newPath.length);
		
		for (final Node child : children) {
			leafChildren.addAll (getChildren (newPath, (Element)child));
		}

		return leafChildren;
	}
}
