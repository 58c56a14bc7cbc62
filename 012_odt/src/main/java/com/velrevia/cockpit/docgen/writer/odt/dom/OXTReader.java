/*
 * Parses an XML file into a W3C DOM with a namespace-aware, non-validating parser that drops
 * comments, offers element lookups over that tree, and serialises it back over the same file. The
 * constructor parses at once, and run() parses again only if that first attempt failed, because
 * the initialized flag turns later reads into no-ops. The named lookups build a TreeWalker whose
 * filter skips non-matching elements rather than rejecting them, so matches nested inside those
 * elements count as children. getChildren chains findElementChildren along a path of names, and
 * write uses the File given to the constructor as its target.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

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

public class OXTReader implements IRunnableWithProgress {

    private static final ILogger logger = Logger
            .getLogger(OXTReader.class);

	public static class ReaderNotInitializedException extends RuntimeException {
		public ReaderNotInitializedException() {
			super("The method readRifFile must be called prior all accessing methods");
		}
	}

	/**
	 * Null until a parse succeeds; getDocumentRootElement and every lookup dereference it, so they
	 * need a successful parse first.
	 */
	private Document document;

	private final DocumentBuilderFactory factory;

	static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

	static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

	private final File file;
	
	private final Locale projectLocale; 

	/**
	 * Set only after parse returns, so a failed parse leaves it false and a later run() tries
	 * again.
	 */
	private boolean initialized = false;

	public OXTReader(File file, Locale projectLocale) {
		this.projectLocale = projectLocale;

		factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		// Lookups compare getNodeName, the prefixed qualified name such as text:p, so they depend
		// on the prefixes used in the parsed file.
		factory.setNamespaceAware(true);
		factory
				.setValidating(false);
		// Keep the template parser from resolving external entities
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
            logger.error("Could not disable external entities for OpenDocument Text template parsing.", e);
		}
		// Must be assigned before readDocumentXMLFile below, which parses this file.
		this.file = file;
		
		try {
			// The checked parse exceptions are logged and do not leave the constructor; document
			// then stays null until run() parses successfully.
			readDocumentXMLFile();
		} catch (ParserConfigurationException e) {
            logger.error("Could not read OpenDocument Text template file.", e);
		} catch (SAXException e) {
            logger.error("Could not read OpenDocument Text template file.", e);
		} catch (IOException e) {
            logger.error("Could not read OpenDocument Text template file.", e);
		}
	}

	/**
	 * Returns the live tree, so changes made through it are what write() serialises; it is null
	 * while no parse has succeeded.
	 */
	public Document getDocument() {
		return document;
	}

	public Element getDocumentRootElement() {
		return document.getDocumentElement();
	}

	public Locale getProjectLocale() {
		return projectLocale;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		// Two units are announced but only one is reported before done() in the finally block
		// closes the task; any exception, checked or not, is wrapped in InvocationTargetException
		// to fit the declared throws clause.
		monitor.beginTask("Import OpenDocument Text template File", 2);
		try {
			// Does nothing when the constructor already parsed the file.
			readDocumentXMLFile();
			monitor.worked(1);
		} catch (Exception e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Writes the current DOM back over the file it was read from, encoded as UTF-8. A failure to
	 * open the file or to transform is logged and thrown; flush and close failures are only logged.
	 */
	public void write() throws JvmExternalResourceInteractionException {
        try {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
    
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            DOMSource source = new DOMSource(document);
            
        	StreamResult result;
        	Closeable serialisationOutputTarget;
        	
        	// When the CRLF writer reports that patching is needed, output goes through that
        	// writer over the file; otherwise bytes go straight to a FileOutputStream. Either way
        	// the target is kept as a Closeable for the shared close steps below.
        	if (CRLFLineBreaksXmlFileWriter.isCRLFPatchingNecessary()) {
            	CRLFLineBreaksXmlFileWriter crlfLineBreaksXmlFileWriter = new CRLFLineBreaksXmlFileWriter(file, "UTF-8");
            	
            	result = new StreamResult(crlfLineBreaksXmlFileWriter);
            	
            	serialisationOutputTarget = crlfLineBreaksXmlFileWriter;
            } else {
        		OutputStream stream = new FileOutputStream(file);
            	
            	result = new StreamResult(stream);
            	
            	serialisationOutputTarget = stream;
            }
        	
            try {
                transformer.transform(source, result);
            } catch (TransformerException te) {
                // Closing before rethrowing releases the file handle; a close failure here is only
                // logged, so the transformation error is what reaches the outer catch.
                try {
                    serialisationOutputTarget.close();
                } catch (IOException ioE) {
                    logger.error("Problem while close()'ing ODT document.xml output stream.", ioE);
                }
                throw te;
            }

            // A flush comes before the final close; a FileOutputStream is Flushable, and the check
            // lets any other Closeable skip the flush.
            if(serialisationOutputTarget instanceof Flushable) {
            	try {
					(((Flushable)serialisationOutputTarget)).flush();
				} catch (IOException ioE) {
					logger.error("Problem while flush()'ing ODT document.xml output stream.", ioE);
				}
            }

        	try {
				serialisationOutputTarget.close();
			} catch (IOException ioE) {
				logger.error("Problem while close()'ing ODT document.xml output stream.", ioE);
			}
        } catch (TransformerConfigurationException tce) {
            logger.error("Could not write OpenDocument Text report: Transformer Factory error", tce);
            throw new JvmExternalResourceInteractionException(tce);
        } catch (TransformerException te) {
            logger.error("Could not write OpenDocument Text report: Transformation error", te);
            throw new JvmExternalResourceInteractionException(te);
        } catch(FileNotFoundException fnfE) {
            logger.error("Could not write OpenDocument Text report: Transformation error: Could not open target file", fnfE);
            throw new JvmExternalResourceInteractionException(fnfE);
        } catch(UnsupportedEncodingException uee) {
            logger.error("Could not write OpenDocument Text report: Required character encoding not supported", uee);
            throw new JvmExternalResourceInteractionException(uee);
        }
	}

	private void readDocumentXMLFile() throws ParserConfigurationException,
			SAXException, IOException {
		if (initialized) {
			return;
		}
		// Cleared first, so a parse that throws leaves no earlier tree in place.
		document = null;

		// Parse the document
		DocumentBuilder documentBuilder = factory.newDocumentBuilder();
		document = documentBuilder.parse(file);
		
		initialized = true;
	}

	/**
	 * Returns the direct element children of parent. The filter accepts every node that
	 * SHOW_ELEMENT lets through, so no element is skipped and the walker never descends.
	 */
	public Collection<Node> findElementChildren(Node parent) {
		TreeWalker walker = ((DocumentTraversal) document).createTreeWalker(
				parent, NodeFilter.SHOW_ELEMENT, new NodeFilter() {

					@Override
					public short acceptNode(Node n) {
						if (n.getNodeType() == Node.ELEMENT_NODE) {

							return NodeFilter.FILTER_ACCEPT;
						}
						return NodeFilter.FILTER_SKIP;
					}

				}, true);

		// A HashSet keeps no document order, so callers cannot rely on the sequence of the result.
		Collection<Node> children = new HashSet<Node>();

		Node child = walker.firstChild();
		while (child != null) {
			children.add(child);
			child = walker.nextSibling();
		}
		return children;
	}

	/**
	 * Non-matching elements are skipped, not rejected, so the walker treats their children as its
	 * own. For example, for parent <a><x><b/></x><b/></a> and name b, both b elements are
	 * returned. A matching element is accepted, and its subtree is not searched further.
	 */
	public Collection<Node> findElementChildren(Node parent, final String name) {
		TreeWalker walker = ((DocumentTraversal) document).createTreeWalker(
				parent, NodeFilter.SHOW_ELEMENT, new NodeFilter() {

					@Override
					public short acceptNode(Node n) {
						if (n.getNodeType() == Node.ELEMENT_NODE
								&& n.getNodeName().equals(name)) {

							return NodeFilter.FILTER_ACCEPT;
						}
						return NodeFilter.FILTER_SKIP;
					}

				}, true);

		Collection<Node> children = new HashSet<Node>();

		Node child = walker.firstChild();
		while (child != null) {
			children.add(child);
			child = walker.nextSibling();
		}
		return children;
	}

	/**
	 * Returns the first logical child that matches name, or the first element of any name when
	 * name is null, and null when none exists. Skipped elements are descended into, so with
	 * <x><y/></x><y/> under parent and name y, the y inside x is found first.
	 */
	public Element findFirstElement(Node parent, final String name) {
		TreeWalker walker = ((DocumentTraversal) document).createTreeWalker(
				parent, NodeFilter.SHOW_ELEMENT, new NodeFilter() {

					@Override
					public short acceptNode(Node n) {
						if (n.getNodeType() == Node.ELEMENT_NODE
								&& (name == null || n.getNodeName().equals(name))) {

							return NodeFilter.FILTER_ACCEPT;
						}
						return NodeFilter.FILTER_SKIP;
					}

				}, true);

		return (Element) walker.firstChild();
	}



	/**
	 * Follows elementNamePath one name per level, each level through findElementChildren, and
	 * flattens the matches of the last name into one list. For path {a, b} it finds the a elements
	 * under root, then the b elements under each a, concatenated in set iteration order. Index 0
	 * is read unconditionally, so the path must hold at least one name.
	 */
	public Collection<Node> getChildren(String[] elementNamePath,
			Element root) {
		Collection<Node> children = findElementChildren(root, elementNamePath[0]);
		if (elementNamePath.length == 1) {
			return children;
		} else {
			Collection<Node> leafChildren = new ArrayList<Node>();
			// No match at this level ends this branch with an empty list.
			if (children.size() > 0) {
				String[] newPath = new String[elementNamePath.length - 1];
				System.arraycopy(elementNamePath, 1, newPath, 0, newPath.length);
				for (Node child : children) {
					// The cast holds because findElementChildren returns only element nodes.
					leafChildren.addAll(getChildren(newPath, (Element) child));
				}
				return leafChildren;
			} else {
				return leafChildren;
			}
			
		}

	}

}
