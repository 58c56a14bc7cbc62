package com.velrevia.cockpit.docgen.writer.html;

import com.velrevia.cockpit.docgen.writer.html.preferences.IDocBook2HTMLConfigurator;
import com.velrevia.lib.eclipse.platformurl.PlatformURLHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.runtime.FileLocator;

/**
 * Converts a DocBook XML file into HTML with the bundled DocBook XSL stylesheets. The output is
 * either one index.html or, when chunking is enabled, several pages written by chunk.xsl into
 * reportHtmlDir.
 */
public class DocBook2HTMLTransformator {

	private final static ILogger logger = Logger.getLogger(DocBook2HTMLTransformator.class);

	private final IDocBook2HTMLConfigurator configurator;

	public DocBook2HTMLTransformator(IDocBook2HTMLConfigurator configurator) {
		this.configurator = configurator;
	}

	/**
	 * Blocks until the converter thread ends. A failure to close the output stream is rethrown
	 * first, then the last error reported to the ErrorListener or any other non-transformer
	 * exception inside the thread, wrapped in a TransformerException. A TransformerException
	 * thrown inside the thread is only logged.
	 */
	public void convert(final File inputFile, final File reportHtmlDir) throws IOException, TransformerException {

		// One-element holders let the anonymous Runnable hand exceptions back to the calling
		// thread, because captured locals must be final.
		final IOException[] ioException = new IOException[1];
		final TransformerException[] transformerException = new TransformerException[1];

		Runnable converterRunnable = new Runnable() {
			@Override
			public void run() {
				File mainOutputFile = new File(reportHtmlDir, "index.html");
				boolean chunked = configurator.isChunkingEnabled();

				OutputStream outputStream = null;
				File dummyXsltOutputFile = null;
				try {
					TransformerFactory factory = TransformerFactory.newInstance();
					// Resolves stylesheet imports against their base, then passes the URL through
					// FileLocator so platform plugin URLs become openable. The system id stays the
					// unresolved URI, so nested relative imports resolve against it again.
					factory.setURIResolver(new URIResolver() {

						@Override
						public Source resolve(String href, String base) throws TransformerException {
							// Declared outside the try so the catch messages can show how far
							// resolution got.
							String resolvedURIString = "";
							String urlString = "";
							try {
								URI baseURI;
								baseURI = new URI(base);

								URI hrefURI = new URI(href);
								URI resolvedURI = baseURI.resolve(hrefURI);
								resolvedURIString = resolvedURI.toString();

								URL url = resolvedURI.toURL();
								urlString = url.toString();
								URL javaLibURL = FileLocator.resolve(url);
								urlString = javaLibURL.toString();
								InputStream inputStream = javaLibURL.openStream();

								StreamSource result = new StreamSource(inputStream);
								result.setSystemId(resolvedURIString);
								return result;
							} catch (URISyntaxException e) {
								throw new TransformerException("URISyntaxException while resolving href=\"" + href + "\" against base=\""
										+ base
										+ "\" for TransformerFactory", e);
							} catch (MalformedURLException e) {
								throw new TransformerException("MalformedURLException while converting the URI " + resolvedURIString
										+ " to a URL.", e);
							} catch (IOException e) {
								throw new TransformerException("IOException while opening Stream for URL " + urlString, e);
							}
						}
					});

					final URL xslt;
					// In chunked mode the stylesheet writes the pages itself under base.dir. The
					// transformer's own result goes to a temporary file that is deleted in
					// finally.
					if (chunked == false) {
						xslt = PlatformURLHelper.createPlatformPluginURL(ModulePlugin.getDefault().getBundle().getSymbolicName(),
								"stylesheets/html/docbook.xsl");
						outputStream = new FileOutputStream(mainOutputFile);
					} else {
						xslt = PlatformURLHelper.createPlatformPluginURL(ModulePlugin.getDefault().getBundle().getSymbolicName(),
								"stylesheets/html/chunk.xsl");
						dummyXsltOutputFile = new File(reportHtmlDir, "dummyXsltOutputFile.tmp");
						outputStream = new FileOutputStream(dummyXsltOutputFile);
					}

					InputStream xsltStream = xslt.openStream();
					StreamSource xsltSource = new StreamSource(xsltStream);
					// Sets the stylesheet's system id so its relative imports reach the
					// URIResolver with a usable base.
					String URIString = xslt.toURI().toString();
					xsltSource.setSystemId(URIString);

					Transformer transformer = factory.newTransformer(xsltSource);
					transformer.setParameter("use.extensions", "1");
					transformer.setParameter("tablecolumns.extensions", "1");
					transformer.setParameter("generate.section.toc.level", "0");
					// generate.section.toc.level: level of section, that are
					// included in TOC-generation; in our case: 0 ... only TOC
					// for whole document, no TOCs for sub-sections
					transformer.setParameter("toc.section.depth", configurator.getSectionDepth());
					// toc.section.depth: depth of sections in TOC
					transformer.setParameter("graphicsize.extension", "0");
					// do not use width values in the img tags

					String sectionAutolabelMaxDepth = configurator.getSectionAutolabelMaxDepth();
					// The comparison is on the string, so only exactly "0" switches labeling off.
					if (!("0".equals(sectionAutolabelMaxDepth))) {
						// if sectionAutolabelMaxDepth is 0, autolabeling is
						// switched off
						transformer.setParameter("section.autolabel", "1");
						transformer.setParameter("section.label.includes.component.label", "1");
						transformer.setParameter("section.autolabel.max.depth", sectionAutolabelMaxDepth);
						// section.autolabel.max.depth: max. depth of section
						// that use automatically numbered sections; e.g.:
						// value 1 ... only
						// chapter-headings with automatically labeled headings
					}

					if (chunked) {
						// The trailing separator makes base.dir name the directory itself.
						transformer.setParameter("base.dir", reportHtmlDir.getAbsolutePath() + File.separatorChar);
						// base.dir: specifies the directory into which chunked
						// files will be written. May end in '/' or be empty.

						transformer.setParameter("root.filename", FileHelper.getFileNameWithoutExtension("index.html"));
						// root.filename: specifies the base filename of the
						// root file. Chunked files use the same extension as
						// the root file.

						transformer.setParameter("chunk.section.depth", configurator.getChunkingSectionDepth());
						// Description: chunk.section.depth:
						// either a value to specify the depth of section
						// levels at which output should be chunked (0 = just
						// the TOC, 1 = the TOC and each top-level section, etc.)
						// or
						// empty, to specify that the content of divisions
						// should always determine chunking regardless of depth
						// (if, for example, all top-level sections should
						// always be chunked, even though lower-level sections
						// should never be)
						// Parameter type: integer
						// Default value: 1

						String chunk_first_sections;
						// This is a string comparison, so a depth written differently from "1"
						// keeps first sections chunked.
						if (configurator.isDoNotChunkFirstSection() && "1".equals(configurator.getChunkingSectionDepth())) {
							// disable chunking of first sections only when
							// chunking at section depth 1
							chunk_first_sections = "0";
						} else {
							chunk_first_sections = "1";
						}
						transformer.setParameter("chunk.first.sections", chunk_first_sections);
						// Description: chunk.first.sections:
						// if non-zero, the first top-level section in a
						// component (i.e., partition, chapter, preface, etc.)
						// will generate a chunk.
						// Parameter type: boolean
						// Default value: 1

						transformer.setParameter("chunk.quietly", "1");
						// Description: chunk.quietly:
						// causes chunking messages to be suppressed.
						// Parameter type: boolean
					}

					// With use.extensions=1 the class com.nwalsh.xalan.Table
					// is used; warn if it is not loaded by the same
					// ClassLoader as the transformer
					final ClassLoader nwalshClassLoader = Class.forName("com.nwalsh.xalan.Table").getClassLoader();
					// A mismatch only warns and the conversion continues. If the extension class
					// is missing, forName throws, the generic catch logs it, and no transformation
					// runs.
					final ClassLoader transformerClassLoader = transformer.getClass().getClassLoader();
					if (nwalshClassLoader != transformerClassLoader) {
						// Integer's class loader is the bootstrap loader, so case (1) means the
						// transformer comes from the JVM's built-in classes.
						if (transformerClassLoader == Integer.class.getClassLoader()) {
							logger.warn(
									"Unsupported ClassLoader Arrangement (1): HTML-Report creation may fail. The failure may be observed never, intermittently or always. The probability depends on your Java VM configuration. Contact VELREVIA COCKPIT support for more information.");
						} else {
							logger.warn(
									"Unsupported ClassLoader Arrangement (2): HTML-Report creation may fail. The failure may be observed never, intermittently or always. The probability depends on your Java VM configuration. Contact VELREVIA COCKPIT support for more information.");
						}
					}

					Source src = new StreamSource(inputFile);
					Result res = new StreamResult(outputStream);

					// Errors and fatal errors are recorded instead of thrown. Only the last one is
					// kept and rethrown by convert after the thread ends.
					transformer.setErrorListener(new ErrorListener() {
						@Override
						public void warning(TransformerException exception) throws TransformerException {
							logger.warn(exception);
						}

						@Override
						public void fatalError(TransformerException exception) throws TransformerException {
							transformerException[0] = exception;
						}

						@Override
						public void error(TransformerException exception) throws TransformerException {
							transformerException[0] = exception;
						}
					});

					transformer.transform(src, res);

					if (logger.isDebugEnabled()) {
						logger.debug("createDocument() - Documentation file successfully transformed to HTML : docBookFile=" + inputFile
								+ ", stylesheetURL=" + xslt.toString() + ", outputFile=" + mainOutputFile);
					}
				} catch (TransformerException e) {
					// Exceptions thrown out of transform itself are only logged and do not reach
					// convert's caller.
					String msg = "TransformerException when converting docBook file into html file.";

					logger.error(msg, e);
				} catch (Exception e) {
					logger.error("Exception when converting docBook file into html file", e);
					transformerException[0] = new TransformerException("Exception when converting docBook file into html file", e);
				} finally {
					// The stream is closed before the dummy file is deleted, since an open file
					// may not be deletable.
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							ioException[0] = e;
						}
					}
					if (dummyXsltOutputFile != null) {
						try {
							// A failed deletion is logged and otherwise ignored.
							com.velrevia.lib.io.FileHelper.deleteExistingFileOrDirectory(dummyXsltOutputFile);
						} catch (JvmExternalResourceInteractionException e) {
							logger.error("Unable to delete dummyXsltOutputFile file - ignoring", e);
						}
					}
				}
			}
		};

		// Run the conversion in a thread with a bigger Java Stack.
		ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
		// 32 * 1024 * 1024 = 33,554,432 bytes requested for the stack. The JVM may treat the size
		// as a hint only.
		Thread converterWithExtendedStack = new Thread(threadGroup, converterRunnable, "HTML Converter Thread with bigger Java Stack", 32 * 1024
				* 1024); // ~ 32 MB
		converterWithExtendedStack.start();
		try {
			// If the join is interrupted, the exception is logged and the result checks below run
			// while the thread may still be working.
			converterWithExtendedStack.join();
		} catch (Exception e) {
			logger.error("Exception when converting docBook file into html file", e);
		}

		// This is checked first, so a close failure hides any transformation error.
		if (ioException[0] != null) {
			throw ioException[0];
		}
		if (transformerException[0] != null) {
			throw transformerException[0];
		}
	}

}
