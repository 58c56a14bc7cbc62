/*
 * Turns a DocBook raw report into a multi-file HTML report and builds a client-side anchor lookup
 * index beside it. Format-specific values such as IDs, texts, image format and license type come
 * from the injected IDocBook2HTMLConfigurator. postProcessWithProgress runs the work in a fixed
 * order: it copies the generated graphics and files, converts DocBook to HTML in a session temp
 * directory, and copies the result into the report directory. It then scans that HTML for named
 * anchors, writes 256 hashed index partitions plus the lookup script and jump page, and copies the
 * stylesheet last. postprocessingInterrupted removes the image directory, the stylesheet and the
 * report file.
 */
package com.velrevia.cockpit.docgen.writer.html;

import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.writer.docbook.AbstractDocBookDocumentationWriter;
import com.velrevia.cockpit.docgen.writer.html.preferences.IDocBook2HTMLConfigurator;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.eclipse.platformurl.PlatformURLHelper;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.io.IFileValidator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.HTMLEncoder;
import de.welreren.lib.xml.encoding.EXEncoderException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;

public class AbstractHTMLDocumentationWriter extends AbstractDocBookDocumentationWriter {

	private static final ILogger logger = Logger.getLogger(AbstractHTMLDocumentationWriter.class);

	/**
	 * DPI handed to PlanImageSizeHint together with PREFERRED_IMAGE_SIZE, so plan images are
	 * requested at 2400 by 2400 pixels.
	 */
	private static final double HTML_DPI = 192;
	private static final int PREFERRED_IMAGE_SIZE = 2 * 1200;

	public static final String MAIN_HTML_FILENAME = "index.html";
	public static final String JUMP_HTML_FILENAME = "jump.html";

	/**
	 * Subdirectory of the report output that receives copied graphics and files; snippets link
	 * into it and interrupted runs delete it.
	 */
	private static final String FILES_AND_IMAGES_DIRECTORY_NAME = "files_and_images";
	public static final String STYLESHEET_TARGET_FILENAME = "default.css";

	/**
	 * Upper-case extensions that getSnippetForFileInRawReportFormat embeds as images. The set is
	 * static, so all instances share it and every constructor call refills it, which the set
	 * absorbs without duplicates.
	 */
	private static final Set<String> imageFileTypes = new HashSet<String>();

	private final IDocBook2HTMLConfigurator configurator;

	public AbstractHTMLDocumentationWriter(final IDocBook2HTMLConfigurator configurator) {
		super(true, false);

		AbstractHTMLDocumentationWriter.imageFileTypes.add("PNG");
		AbstractHTMLDocumentationWriter.imageFileTypes.add("GIF");
		AbstractHTMLDocumentationWriter.imageFileTypes.add("JPG");
		AbstractHTMLDocumentationWriter.imageFileTypes.add("JPEG");
		AbstractHTMLDocumentationWriter.imageFileTypes.add("BMP");
		AbstractHTMLDocumentationWriter.imageFileTypes.add("SVG");

		this.configurator = configurator;
	}

	@Override
	public String getID() {
		return this.configurator.getFormatID();
	}

	@Override
	public String getDisplayName() {
		return this.configurator.getDisplayName();
	}

	@Override
	public String getDescription() {
		return this.configurator.getDescription();
	}

	public String getRequiredOutputTemplateTypeID() {
		return this.configurator.getRequiredOutputTemplateTypeID();
	}

	public String getOutputFormat(final IReportTemplate reportTemplate) {
		return this.configurator.getOutputFormat(reportTemplate);
	}

	public PlanImageSizeHint getPreferredImageSize() {
		return PlanImageSizeHint.getSizeHintInPixel(new Dimension(AbstractHTMLDocumentationWriter.PREFERRED_IMAGE_SIZE, AbstractHTMLDocumentationWriter.PREFERRED_IMAGE_SIZE),
				AbstractHTMLDocumentationWriter.HTML_DPI);
	}

	/**
	 * Returns the configurator's image format unchanged and falls back to ".svg" when it is null
	 * or empty.
	 */
	@Override
	public String getPreferredImageType() {
		String format = this.configurator.getSelectedImageFormat();

		if (format == null || format.length() == 0) {
			logger.debug("No image format preference for html available - default value used");
			format = ".svg";
		}

		return format;
	}

	/**
	 * Files with an image extension become embedded DocBook media objects, and the check ignores
	 * case, so "png" matches "PNG". Any other file becomes an external link whose display name is
	 * HTML-encoded. Both paths are relative to files_and_images, and an encoding failure is
	 * rethrown as a runtime exception.
	 */
	public String getSnippetForFileInRawReportFormat(final String fileName, final String displayName, final String format, final double width_mm, final double height_mm) {
		try {
			if (AbstractHTMLDocumentationWriter.imageFileTypes.contains(format.toUpperCase())) {
				return getDocBookSnippetForEmbeddedMediaObject(AbstractHTMLDocumentationWriter.FILES_AND_IMAGES_DIRECTORY_NAME + "/" + fileName, displayName, format, width_mm, height_mm, true);
			} else {
				return getDocBookSnippetForExternalFileLink(AbstractHTMLDocumentationWriter.FILES_AND_IMAGES_DIRECTORY_NAME + "/" + fileName, HTMLEncoder.encode(displayName));
			}
		} catch (final EXEncoderException e) {
			throw e.toNewRuntimeException("Unable to create DocBookSnippetForExternalFileLink.");
		}
	}

	@Override
	protected void postProcessWithProgress(final VelocityReportJob reportJob, final IWorkbenchPage workbenchPage, final IProgressMonitor progressMonitor) throws ReportGenerationException {

		if (progressMonitor != null) {
			progressMonitor.beginTask(Messages.getString("DocumentationWriter.4"), IProgressMonitor.UNKNOWN);
		}

		// Fills the files_and_images directory that the snippets from
		// getSnippetForFileInRawReportFormat point to, before the HTML itself is produced.
		copyGraphicsAndFilesToTargetLocation(reportJob, AbstractHTMLDocumentationWriter.FILES_AND_IMAGES_DIRECTORY_NAME);
		if (logger.isDebugEnabled()) {
			logger.debug("createDocument() - Construction plan images were created and saved into the image directory");
		}

		try {
			if (progressMonitor != null) {
				progressMonitor.beginTask(this.configurator.getBeginGenerationTaskText(), IProgressMonitor.UNKNOWN);
				progressMonitor.subTask(this.configurator.getBeginGenerationSubTaskText());
			}
			// The report filename is treated as a directory, and index.html inside it is
			// registered as the main file before conversion starts.
			final File reportDir = new File(reportJob.getBaseReportJob().getReportFilename());
			final File mainTargetFile = new File(reportDir, AbstractHTMLDocumentationWriter.MAIN_HTML_FILENAME);

			reportJob.getBaseReportJob().setReportMainFileName(mainTargetFile.getAbsolutePath());

			// Conversion writes into a fresh session temp subdirectory. Everything in it is then
			// copied to the report directory with a validator that accepts every file, and the
			// copies are registered as result files.
			final SessionTempDirectoryManager.SessionTempDirectory dcb2HtmTempDir = SessionTempDirectoryManager.createSessionTempSubDirectory("dcb2htm");
			final DocBook2HTMLTransformator docGen = new DocBook2HTMLTransformator(this.configurator);
			docGen.convert(reportJob.getRawReportFile(), dcb2HtmTempDir);

			final Collection<File> createdCopies = FileHelper.copyDirectoryContent(dcb2HtmTempDir, reportDir, new IFileValidator() {

				public boolean isValid(final File file) {
					return true;
				}
			});
			reportJob.getBaseReportJob().registerReportResultFiles(createdCopies);

			// Anchors are scanned in the temp copies rather than in the report directory, and only
			// regular files whose path ends in ".html" are read.
			final File[] htmlFiles = dcb2HtmTempDir.listFiles(new FileFilter() {

				public boolean accept(final File pathname) {
					if (pathname.isFile() && pathname.getAbsolutePath().endsWith(".html")) {
						return true;
					}

					return false;
				}
			});

			// Maps each anchor name to the names of the HTML files that define it; the index files
			// written from this map are registered as results too.
			final Map<String, List<String>> anchorOccurences = AbstractHTMLDocumentationWriter.assembleGlobalAnchorIndex(htmlFiles);

			final Collection<File> createdIndexFiles = generateJsAnchorIndexFiles(anchorOccurences, reportDir);
			reportJob.getBaseReportJob().registerReportResultFiles(createdIndexFiles);

		} catch (final Exception e) {
			throw new ReportGenerationException(Messages.getString("HTMLDocumentationWriter.PostProcessingFailed.Title"), Messages.getString("HTMLDocumentationWriter.PostProcessingFailed.Message"),
					e);
		}

		if (progressMonitor != null) {
			progressMonitor.subTask(Messages.getString("DocumentationWriter.3"));
		}
		// The output template file is copied last as default.css, outside the try block, so its
		// failures are not wrapped in the exception above.
		copyAdditionalFileToTargetLocation(reportJob, reportJob.getBaseReportJob().getOutputTemplateFile(), AbstractHTMLDocumentationWriter.STYLESHEET_TARGET_FILENAME);
		if (logger.isDebugEnabled()) {
			logger.debug("createDocument() - Stylesheet file successfully copied");
		}
	}

	/**
	 * Reads each file fully into memory, warning above 50 MiB, and splits it at opening lowercase
	 * a tags. Fragment 0 precedes the first tag and is skipped. In each other fragment, the text
	 * up to the first '>' is split at name=", and only an exactly two-part result yields a value,
	 * which runs up to the next quote. Example: `<a name="intro" href="x">` gives "intro". Empty
	 * names are skipped, and a name defined twice in one file is listed twice.
	 */
	private static Map<String, List<String>> assembleGlobalAnchorIndex(final File[] htmlFiles) throws JvmExternalResourceInteractionException {

		final Pattern startTagAPattern = Pattern.compile("<[ \\t]*a\\s");
		final Pattern nameIntroPattern = Pattern.compile("name\\s*=\\s*\"");

		final Map<String, List<String>> anchorOccurences = new HashMap<String, List<String>>();

		for (final File htmlFile : htmlFiles) {
			final long fileLength = htmlFile.length();
			if (fileLength > 50 * 1024 * 1024) {
				AbstractHTMLDocumentationWriter.logger.warn("Trying to create an index for a unusual large HTML File of " + fileLength + " bytes. This may cause problems.");
			}
			final String htmlFileName = htmlFile.getName();

			// The buffer is presized to the file length, cast to int.
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream((int) fileLength);
			DataCopyHelper.copyFile(htmlFile, byteArrayOutputStream, true);
			final String htmlString = byteArrayOutputStream.toString();

			final String[] htmlFractions = startTagAPattern.split(htmlString);
			for (int fractionIndex = 1; fractionIndex < htmlFractions.length; ++fractionIndex) {
				final String fraction = htmlFractions[fractionIndex];
				final int gtIndex = fraction.indexOf(">");
				if (gtIndex != -1) {
					final String substring = fraction.substring(0, gtIndex);
					final String[] split = nameIntroPattern.split(substring);
					if (split.length == 2) {
						final int endDoubleQuotePos = split[1].indexOf('"');
						if (endDoubleQuotePos > 0) {
							final String anchorName = new String(split[1].substring(0, endDoubleQuotePos));
							List<String> occurences = anchorOccurences.get(anchorName);
							if (occurences == null) {
								occurences = new ArrayList<String>(1);
								anchorOccurences.put(anchorName, occurences);
							}
							occurences.add(htmlFileName);
						} else {
							assert false;
						}
					}
				} else {
					assert false;
				}
			}
		}
		return anchorOccurences;
	}

	/**
	 * Diagnostic dump to standard output. Entries are sorted by the number of defining files, then
	 * by name, and each is printed as "count, name, file1; file2".
	 */
	private void debugPrintGlobalAnchorIndex(final Map<String, List<String>> anchorOccurences) {
		@SuppressWarnings("unchecked")
		final Entry<String, List<String>>[] anchorOccurencesArray = anchorOccurences.entrySet().toArray(new Entry[anchorOccurences.size()]);
		Arrays.sort(anchorOccurencesArray, new Comparator<Entry<String, List<String>>>() {

			public int compare(final Entry<String, List<String>> o1, final Entry<String, List<String>> o2) {
				int result = o1.getValue().size() - o2.getValue().size();
				if (result == 0) {
					result = o1.getKey().compareTo(o2.getKey());
				}
				return result;
			}
		});
		System.out.println();
		System.out.println("Found " + anchorOccurencesArray.length + " anchors:");
		for (final Entry<String, List<String>> anchorOccurencesEntry : anchorOccurencesArray) {
			final StringBuilder reportline = new StringBuilder();
			reportline.append(anchorOccurencesEntry.getValue().size());
			reportline.append(", ");
			reportline.append(anchorOccurencesEntry.getKey());
			reportline.append(", ");
			boolean isFirst = true;
			for (final String htmlFileName : anchorOccurencesEntry.getValue()) {
				if (isFirst) {
					isFirst = false;
				} else {
					reportline.append("; ");
				}
				reportline.append(htmlFileName);
			}
			System.out.println(reportline.toString());
		}
	}

	/**
	 * Keys are URL-encoded, lower-cased anchor names, and a name with a space ("My Anchor" →
	 * "my+anchor") is also keyed as "my%20anchor". A key is kept only if it comes from an anchor
	 * defined in exactly one file and no other anchor shares it. A key hit twice, or belonging to
	 * a multi-file anchor, is removed and recorded in ambiguousAnchorNames, so later entries
	 * cannot add it back.
	 */
	private Collection<File> generateJsAnchorIndexFiles(final Map<String, List<String>> anchorOccurences, final File reportTargetDir) throws JvmExternalResourceInteractionException, IOException {
		final String utf8Encoding = "UTF-8";

		final Pattern plusPattern = Pattern.compile("\\+");
		final String percent20 = "%20";

		final HashMap<String, HashMap<String, Entry<String, List<String>>>> partitionedAnchorIndex = new HashMap<String, HashMap<String, Entry<String, List<String>>>>();
		final int numPartitions = 256;
		// Sizes each partition map for twice the average load, with a minimum of 16; for example,
		// 10000 anchors give 2 * 39 = 78.
		final int initialPartitionMapCapacity = Math.max(16, 2 * (anchorOccurences.size() / numPartitions));

		// Creates all partitions "00" to "FF" up front, so the lookups below never return null and
		// every partition file is written, even when it is empty.
		for (int i = 0; i < numPartitions; i++) {
			partitionedAnchorIndex.put(get2HexDigitsForUnsignedByteValue(i), new HashMap<String, Entry<String, List<String>>>(initialPartitionMapCapacity));
		}

		final HashSet<String> ambiguousAnchorNames = new HashSet<String>();

		for (final Entry<String, List<String>> anchorOccurencesEntry : anchorOccurences.entrySet()) {
			final int size = anchorOccurencesEntry.getValue().size();

			final String urlencodedAnchorNameLowerCase1 = URLEncoder.encode(anchorOccurencesEntry.getKey(), utf8Encoding).toLowerCase();
			final String encodings[];
			if (urlencodedAnchorNameLowerCase1.indexOf('+') == -1) {
				encodings = new String[] { urlencodedAnchorNameLowerCase1 };
			} else {
				final String urlencodedAnchorNameLowerCase2 = plusPattern.matcher(urlencodedAnchorNameLowerCase1).replaceAll(percent20);
				encodings = new String[] { urlencodedAnchorNameLowerCase1, urlencodedAnchorNameLowerCase2 };
			}

			// Both encodings of one anchor go through the same single-file or ambiguous handling.
			for (final String urlencodedAnchorNameLowerCase : encodings) {
				if (size == 1) {
					final String jsAnchorHashcode = calulate2HexDigitsAnchorHashcode(urlencodedAnchorNameLowerCase);
					final HashMap<String, Entry<String, List<String>>> partitionMap = partitionedAnchorIndex.get(jsAnchorHashcode);

					if (!ambiguousAnchorNames.contains(urlencodedAnchorNameLowerCase)) {
						// A non-null previous value means another anchor already maps to this key,
						// so the key is dropped for both anchors.
						final Entry<String, List<String>> replacedEntry = partitionMap.put(urlencodedAnchorNameLowerCase, anchorOccurencesEntry);
						if (replacedEntry != null) {
							partitionMap.remove(urlencodedAnchorNameLowerCase);
							ambiguousAnchorNames.add(urlencodedAnchorNameLowerCase);
						}
					}
				} else if (size > 1) {
					// An anchor found in several files removes the key even if a single-file
					// anchor placed it earlier.
					partitionedAnchorIndex.get(calulate2HexDigitsAnchorHashcode(urlencodedAnchorNameLowerCase)).remove(urlencodedAnchorNameLowerCase);
					ambiguousAnchorNames.add(urlencodedAnchorNameLowerCase);
				} else {
					assert false;
				}
			}
		}

		// Dropped keys are only reported in the debug log.
		if (!ambiguousAnchorNames.isEmpty()) {
			final StringBuilder messageBuilder = new StringBuilder();
			messageBuilder.append("Ambiguous anchor names found (after converting all anchor names to lower case). These anchors will not be included in the global index: ");
			boolean isFirst = true;
			for (final String anchorNameLowerCase : ambiguousAnchorNames) {
				if (isFirst) {
					isFirst = false;
				} else {
					messageBuilder.append(", ");
				}
				messageBuilder.append(anchorNameLowerCase);
			}
			messageBuilder.append(".");
			AbstractHTMLDocumentationWriter.logger.debug(messageBuilder.toString());
		}

		final String indexFileEncoding = "UTF-8";
		final Collection<File> createdFilesAndDirectories = new ArrayList<File>(300);

		final File jsDir = new File(reportTargetDir, "js");
		final File dataDir = new File(jsDir, "data");
		final File anchorIndicesDir = new File(dataDir, "anchorIndices");
		// The result also includes the directories reported by ensureDirectoryExistance, so they
		// are registered alongside the files.
		createdFilesAndDirectories.addAll(FileHelper.ensureDirectoryExistance(anchorIndicesDir));

		for (final Entry<String, HashMap<String, Entry<String, List<String>>>> partitionedAnchorIndexEntry : partitionedAnchorIndex.entrySet()) {
			// Writes one XML file per partition, anchorIndexXX.xml, with lines
			// "\t{key}/file#name;" inside CDATA. The target keeps the anchor's original case with
			// spaces as %20, for example "{my%20anchor}/ch01.html#My%20Anchor;". The stream is
			// closed in finally even when writing fails.
			final File anchorIndexFile = new File(anchorIndicesDir, "anchorIndex" + partitionedAnchorIndexEntry.getKey() + ".xml");
			final OutputStream outputStream = FileHelper.fileToOutputStream(anchorIndexFile);
			try {
				createdFilesAndDirectories.add(anchorIndexFile);
				final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, indexFileEncoding);
				outputStreamWriter.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
				outputStreamWriter.append("<anchorindex>\n");
				outputStreamWriter.append("<![CDATA[\n");

				for (final Entry<String, Entry<String, List<String>>> anchorIndexEntry : partitionedAnchorIndexEntry.getValue().entrySet()) {
					final String encodedAnchorName = plusPattern.matcher(URLEncoder.encode(anchorIndexEntry.getValue().getKey(), utf8Encoding)).replaceAll(percent20);
					outputStreamWriter.write("\t{");
					outputStreamWriter.write(anchorIndexEntry.getKey());
					outputStreamWriter.write("}/" + anchorIndexEntry.getValue().getValue().get(0) + "#" + encodedAnchorName + ";\n");
				}
				outputStreamWriter.append("]]>\n");
				outputStreamWriter.append("</anchorindex>");
				outputStreamWriter.flush();
			} finally {
				outputStream.close();
			}
		}

		// The lookup script and the jump page are copied from this plugin bundle's htmlindex
		// folder into the js folder and the report root.
		final String bundleSymbolicName = ModulePlugin.getDefault().getBundle().getSymbolicName();
		final URL cockpitIndexJsSourceURL = PlatformURLHelper.createPlatformPluginURL(bundleSymbolicName, "htmlindex/js/cockpit-index.js");
		final File cockpitIndexJsFile = new File(jsDir, "cockpit-index.js");
		DataCopyHelper.copyFile(cockpitIndexJsSourceURL.openStream(), cockpitIndexJsFile);
		createdFilesAndDirectories.add(cockpitIndexJsFile);

		final URL indexHtml = PlatformURLHelper.createPlatformPluginURL(bundleSymbolicName, "htmlindex/" + AbstractHTMLDocumentationWriter.JUMP_HTML_FILENAME);
		final File indexHtmlFile = new File(reportTargetDir, AbstractHTMLDocumentationWriter.JUMP_HTML_FILENAME);
		DataCopyHelper.copyFile(indexHtml.openStream(), indexHtmlFile);
		createdFilesAndDirectories.add(indexHtmlFile);
		return createdFilesAndDirectories;
	}

	/**
	 * Hashes the lower-cased name, reducing modulo 256 after each character: multiply by 3, then
	 * add the character code for '0'-'9' and 'a'-'z', or 1 for any other character. Example "ab":
	 * 97, then 97*3+98 = 389, and 389 % 256 = 133, giving "85".
	 */
	private String calulate2HexDigitsAnchorHashcode(final String anchorname) {
		final String anchornameLowerCase = anchorname.toLowerCase();
		int anchorHashcode = 0;
		for (int i = 0; i < anchornameLowerCase.length(); i++) {
			final char charCodeAtI = anchornameLowerCase.charAt(i);
			anchorHashcode *= 3;
			if (charCodeAtI > '/' && charCodeAtI < ':') {
				anchorHashcode += charCodeAtI;
			} else if (charCodeAtI > '`' && charCodeAtI < '{') {
				anchorHashcode += charCodeAtI;
			} else {
				anchorHashcode += 1;
			}
			anchorHashcode %= 256;
		}
		return get2HexDigitsForUnsignedByteValue(anchorHashcode);
	}

	/**
	 * Formats 0..255 as two upper-case hex digits, for example 10 → "0A" and 133 → "85"; values
	 * outside that range trip the assertions when they are enabled.
	 */
	private String get2HexDigitsForUnsignedByteValue(final int unsignedByteValue) {
		assert unsignedByteValue >= 0;
		assert unsignedByteValue < 256;
		final String HexDigits = "0123456789ABCDEF";
		return new String(new char[] { HexDigits.charAt((unsignedByteValue / 16) % 16), HexDigits.charAt(unsignedByteValue % 16) });
	}

	/**
	 * Removes files_and_images, the copied default.css and the report file.
	 */
	@Override
	protected void postprocessingInterrupted(final VelocityReportJob reportJob) {
		cleanUpAdditionalDirectory(reportJob, AbstractHTMLDocumentationWriter.FILES_AND_IMAGES_DIRECTORY_NAME);
		cleanUpAdditionalFile(reportJob, AbstractHTMLDocumentationWriter.STYLESHEET_TARGET_FILENAME);
		cleanUpReportFile(reportJob);
	}

	public IClientFunctionLicenseType getNeededLicenseType() {
		return this.configurator.getNeededLicenseType();
	}
}
