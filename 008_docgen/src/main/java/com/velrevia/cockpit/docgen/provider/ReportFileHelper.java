/*
 * Gives report scripts file access through plain path strings: reading files as text or Base64
 * lines, writing text, Base64 or image bytes into temporary files, decorating images, converting
 * records to and from XML, and thin wrappers over java.io.File queries. Pre-processing files are
 * written into the session temporary directory, marked for deletion at JVM exit, and handed back
 * as absolute paths. Post-processing files are first written to a session temporary file, then
 * passed to the graphics provider's file store, and what comes back is a report-format snippet
 * that names the stored file. setup must run before any method that uses the report context or the
 * data-type record, because both fields stay null until then.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.graphicsandfiles.FileInReportDescription;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IFileHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IImageInfo;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.utils.DTRecord;
import com.velrevia.lib.codec.Base64;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.codec.data.codecs.xml.XMLCoDecForData;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.EXXMLEncodingFailed;
import com.velrevia.lib.codec.xml.XMLCoDec;
import com.velrevia.lib.codec.xml.XMLFormatMode;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.eclipse.graphics.SWTDefaultRendererManager;
import com.velrevia.lib.eclipse.graphics.SWTRenderer;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.geometry.Geo;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.IRenderer;
import com.velrevia.lib.graphics.image.Image;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.graphics.plugin.DefaultRendererExtensionPoint;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResource;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Implements both the report-provider hook (setup) and the file-helper interface. The static
 * writing helpers are public, so other code can create pre-processing or post-processing files
 * without an instance.
 */
public class ReportFileHelper implements IReportRelatedReportProvider, IFileHelper {
	private static final ILogger LOGGER = Logger.getLogger(ReportFileHelper.class);
	
	/**
	 * Supplies the graphics provider for post-processing files and for new Record instances, and
	 * it is null until setup runs.
	 */
	private IReportRelatedReportContext reportContext;
	/**
	 * Data-type description passed to every XMLCoDecForData call for encoding and decoding
	 * records. It is built once per setup from the graphics provider and the presentation locale.
	 */
	private DTRecord dataTypeRecord; 
		
	public ReportFileHelper() {
		super();
	}

	@Override
	public void setup(IReportRelatedReportContext reportContext) {
		this.reportContext = reportContext;
		this.dataTypeRecord = new DTRecord(reportContext.getGraphicsProvider(), reportContext.getPresentationContext().getLocale());
	}

	@Override
	public String convertStringToPortableFileName(String string) {
		return FileHelper.convertStringToPortableFileName(string);
	}

	@Override
	public List<String> readFileIntoStringList(String fileName, String characterEncoding) {
		// Reads the whole file into memory, then splits it into lines with the given character
		// encoding. A missing file ends in a RuntimeException from readFileContent.
		byte[] fileContent = readFileContent(fileName);
		List<String> result = AbstractAttributeOwnerDocGenProxy.convertFileContentIntoRawStringList(characterEncoding, fileContent);

		return result;
	}

	@Override
	public String writeStringListIntoPreProcessingFile(List<String> stringList, String prefix, String extension, String characterEncoding, boolean addCR, boolean addLF) throws IOException {
		File tempFile;
		
		// Encoding and write failures surface as RuntimeException, even though IOException is
		// declared.
		tempFile = writeTextIntoPreProcessingFile(stringList, prefix, extension, characterEncoding, addCR, addLF);
		// The file is deleted only when the JVM exits normally, so the returned path stays usable
		// for the rest of the session.
		tempFile.deleteOnExit();
		
		return tempFile.getAbsolutePath();
	}
	
	@Override
	public String writeBase64IntoPreProcessingFile(List<String> base64FileContent, String prefix, String extension) {
		// Base64 lines are joined with no separator, which removes the line breaks from the
		// encoded text. For example, ["QUJD", "REVG"] becomes "QUJDREVG".
		String fileContentBase64Encoded = concatenate(base64FileContent, false, false);
	
		File tempFile = writeBase64IntoPreProcessingFile(fileContentBase64Encoded, prefix, extension);
		tempFile.deleteOnExit();
		
		return tempFile.getAbsolutePath();
	}
	
	@Override
	public String writeBase64IntoPostProcessingFile(List<String> base64FileContent, String originalFileName) throws IOException {
		// Zero width and height are passed on unchanged to the snippet builder.
		return writeBase64IntoPostProcessingFile(base64FileContent, originalFileName, 0, 0);
	}
	
	@Override
	public String writeBase64IntoPostProcessingFile(List<String> base64FileContent, String originalFileName, double width_mm, double height_mm) throws IOException {
		String fileContentBase64Encoded = concatenate(base64FileContent, false, false);
	
		return writeBase64IntoPostProcessingFile(originalFileName, fileContentBase64Encoded, width_mm, height_mm);
	}
	
	/**
	 * Decodes the joined Base64 text and stores the bytes as a post-processing file. The file name
	 * comes first here, unlike in the public overloads.
	 */
	private String writeBase64IntoPostProcessingFile(String originalFileName, String fileContentBase64Encoded, double width_mm, double height_mm) {
		byte[] fileContent = decodeBase64File(fileContentBase64Encoded);
		String snippet = writeFileIntoPostProcessingFile(reportContext.getGraphicsProvider(), originalFileName, fileContent, width_mm, height_mm);
		return snippet;
	}

	@Override
	public String createPostProcessingFile(String fileName) {
		// The prefix is the bare file name without directory and extension, and the extension gets
		// a leading dot.
		String prefix = de.welreren.lib.util.FileHelper.getFileNameWithoutExtension(de.welreren.lib.util.FileHelper.getFileName(fileName));
		String extension = '.' + de.welreren.lib.util.FileHelper.getFileType(fileName);
		// Only obtains a file object from the graphics provider's store, and no content is written
		// here.
		File fileInStore = reportContext.getGraphicsProvider().createTempFileObject(prefix, extension);

		return fileInStore.getAbsolutePath();
	}
	
	/**
	 * Writes the bytes into a session temp file and lets the graphics helper create the stored
	 * file from it. It then asks for the snippet that refers to the stored file's name together
	 * with originalFileName.
	 */
	static public String writeFileIntoPostProcessingFile(IGraphicsAndFilesHelper graphicsAndFilesHelper, String originalFileName, byte[] fileContent, double width_mm, double height_mm) {
		try {
			String prefix = convertFileNameToPrefix(originalFileName);
			File tempFile = SessionTempDirectoryManager.createSessionTempFile(prefix, de.welreren.lib.util.FileHelper.getFileType(originalFileName));
			
			try {
				// The stream is closed in a finally block, so the file is complete and released
				// before the graphics helper reads it.
				FileOutputStream outputStream = new FileOutputStream(tempFile);
				try {
					outputStream.write(fileContent);
				}
				finally {
					outputStream.close();
				}
				
				// The snippet uses the name of this stored file, not the name of the session temp
				// file.
				File tempFileInStore = graphicsAndFilesHelper.createTempFileObject(tempFile, prefix);
				String fileName = tempFileInStore.getName();
				FileInReportDescription fileInReportDescription = new FileInReportDescription(fileName, originalFileName);
				String snippet = graphicsAndFilesHelper.getSnippetForFileInRawReportFormat(fileInReportDescription, width_mm, height_mm);
				return snippet;
			}
			finally {
				// Runs after both success and failure, so the session temp file is removed on
				// every path out of the inner block. The file returned by createTempFileObject is
				// not touched here.
				tempFile.delete();
			}
		}
		catch (JvmExternalResourceInteractionException e) {
			// Checked failures from temp-file creation and writing are rethrown unchecked.
			throw new RuntimeException(e);
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
		
	}
	
	@Override
	public List<String> readFileIntoBase64StringList(String fileName, boolean breakLines) {
		byte[] fileContent = readFileContent(fileName);
		try {
			// RuntimeExceptions pass through unchanged and only checked exceptions are wrapped, so
			// callers see a single unchecked failure type.
			return AbstractAttributeOwnerDocGenProxy.getBase64StringList(breakLines, fileContent);
		}
		catch (RuntimeException e) {
			throw e;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}	
	}

	static private byte[] readFileContent(String fileName) {
		File file = new File(fileName);
		// The buffer is sized from the file length before the file is opened, so the content
		// arrives in one readFully call. A missing file reports length 0 but then fails when it is
		// opened.
		int length = (int)file.length();
		byte[] fileContent = new byte[length];

		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(file);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		try {
			try {
				// readFully throws EOFException if the file shrank after its length was read, and
				// that exception is wrapped like any other checked one.
				new DataInputStream(inputStream).readFully(fileContent);
			}
			catch (RuntimeException e) {
				throw e;
			}

			catch (Exception e) {
				throw new RuntimeException(e);
			}
		} finally {
			try {
				// Closing runs even after a read failure. An exception while closing replaces any
				// earlier exception.
				inputStream.close();
			}
			catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
		return fileContent;
	}

	static private File writeTextIntoPreProcessingFile(List<String> fileContentAsStringList, String prefix, String extension, String characterEncoding, boolean addCR, boolean addLF) {
		// Lines are joined first, with the chosen line endings, and the result is then encoded as
		// one string.
		String fileContentAsString = concatenate(fileContentAsStringList, addCR, addLF);

		try {
			// An unknown encoding name raises UnsupportedEncodingException, which is rethrown
			// unchecked.
			byte[] fileContent = fileContentAsString.getBytes(characterEncoding);
			File tempFile = writeFileIntoPreProcessingFile(fileContent, prefix, extension);
			
			return tempFile;
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		
	}

	static private File writeBase64IntoPreProcessingFile(String fileContentBase64Encoded, String prefix, String extension) {
		// A malformed Base64 string fails here, before any temp file is created.
		byte[] fileContent = decodeBase64File(fileContentBase64Encoded);

		File tempFile = writeFileIntoPreProcessingFile(fileContent, prefix, extension);

		return tempFile;
	}

	@Override
	public IImageInfo readImageInfo(String imagefileName) {
		File file = new File(imagefileName);
		return readImageInfo(file);
	}

	/**
	 * Loads the image with the current thread's default renderer and returns an IImageInfo holding
	 * its sizes in pixels and in millimetres.
	 */
	public static IImageInfo readImageInfo(File file) {
		FileResource fileResource = new FileResource(file);

		final IRenderer renderer = DefaultRendererExtensionPoint.getInstance().getDefaultRendererManager().getDefaultRendererOfCurrentThread();
		Image image;
		try {
			image = renderer.loadImage(fileResource);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Values are captured in final locals so the anonymous IImageInfo can return them after
		// this method has ended.
		final int wInPixels = image.getWidthInPixels();
		final int hInPixels = image.getHeightInPixels();
		final Dimension dimensionInMM = image.getDimensionInMM();

		IImageInfo imageInfo = new IImageInfo() {

			@Override
			public int getWinPixels() {
				return wInPixels;
			}

			@Override
			public double getWinMM() {
				return dimensionInMM.width;
			}

			@Override
			public int getHinPixels() {
				return hInPixels;
			}

			@Override
			public double getHinMM() {
				return dimensionInMM.height;
			}

		};
		
		return imageInfo;
	}
	
	@Override
	public String writeDecoratedImage(String fileNameOfImageToDecorate, double toGray, String fileNameOfDecoratorImage) {
		return writeDecoratedImage(fileNameOfImageToDecorate, toGray, fileNameOfDecoratorImage, 0, 0);
	}
	
	@Override
	public String writeDecoratedImage(String fileNameOfImageToDecorate, double toGray, String fileNameOfDecoratorImage, double width_mm, double height_mm) {
		// Defaults place the decorator at base alignment (2, 2), which getAlignment maps to RIGHT
		// and BOTTOM. It is laid out from (0, 0), which is LEFT and TOP, with no offset.
		return writeDecoratedImageAligned(fileNameOfImageToDecorate, toGray, 2, 2, fileNameOfDecoratorImage, 0, 0, 0, 0, width_mm, height_mm);
	}
	
	@Override
	public String writeDecoratedImageAligned(String fileNameOfImageToDecorate, double toGray, int baseAlignX, int baseAlignY, String fileNameOfDecoratorImage, int alignX, int alignY, int offX, int offY) {
		// Zero width and height are forwarded to the snippet builder.
		return writeDecoratedImageAligned(fileNameOfImageToDecorate, toGray, baseAlignX, baseAlignY, fileNameOfDecoratorImage, alignX, alignY, offX, offY, 0, 0);
	}
	
	@Override
	public String writeDecoratedImageAligned(final String fileNameOfImageToDecorate, double toGray, int baseAlignX, int baseAlignY, final String fileNameOfDecoratorImage, int alignX, int alignY, int offX, int offY, double width_mm, double height_mm) {
		byte[] byteArray = getDecoratedImageAligned(fileNameOfImageToDecorate, toGray, baseAlignX, baseAlignY, fileNameOfDecoratorImage, alignX, alignY, offX, offY);

		// The stored name joins both shortened prefixes with an underscore and ends with the
		// extension ImageCoDec derives from the base image name. For base photo.png and decorator
		// badge.gif, it reads photo_badge followed by that extension.
		String originalFileName = convertFileNameToPrefix(fileNameOfImageToDecorate) + '_' + convertFileNameToPrefix(fileNameOfDecoratorImage) + '.' + ImageCoDec.determineFileType(fileNameOfImageToDecorate).getFileExtension();
		
		return writeFileIntoPostProcessingFile(reportContext.getGraphicsProvider(), originalFileName, byteArray, width_mm, height_mm);
	}

	/**
	 * Builds the decorated image as bytes on the SWT display thread. The two one-element arrays
	 * carry the result and any failure out of the Runnable, because an anonymous class cannot
	 * assign to the enclosing method's locals.
	 */
	private static byte[] getDecoratedImageAligned(final String fileNameOfImageToDecorate, final double toGray, final int baseAlignX, final int baseAlignY, final String fileNameOfDecoratorImage, final int alignX, final int alignY, final int offX, final int offY) {
		final byte[][] byteArray = new byte[1][];
		final Throwable[] t = new Throwable[1];

		// syncExec blocks until run has finished, so both arrays are filled before they are
		// checked below.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					File fileOfImageToDecorate = new File(fileNameOfImageToDecorate);
					File fileOfDecoratorImage = new File(fileNameOfDecoratorImage);

					// The SWT renderer is bound to the current thread, which inside syncExec is
					// the display thread.
					SWTRenderer swtRenderer = SWTDefaultRendererManager.getDefaultSWTRendererOfCurrentThread();

					IStreamResource imageResoruce = new FileResource(fileOfImageToDecorate);
					Image baseImage = swtRenderer.loadImage(imageResoruce);
					// A gray level greater than zero replaces the base image with a gray version
					// and disposes of the original. Zero or a negative value keeps the colours.
					if (Geo.isGreaterThanZero(toGray)) {
						Image grayImage = swtRenderer.createGrayImage(baseImage, toGray);
						baseImage.dispose();
						baseImage = grayImage;
					}

					IStreamResource imageResoruce2 = new FileResource(fileOfDecoratorImage);
					Image decoratorImage = swtRenderer.loadImage(imageResoruce2);

					Alignment positionOnBase = getAlignment(baseAlignX, baseAlignY);
					Alignment layoutDirection = getAlignment(alignX, alignY);

					Image decoratedImage = swtRenderer.createDecoratedImage(baseImage, decoratorImage, positionOnBase, layoutDirection, offX, offY);
					// The output format depends on whether the base image is lossy, and the
					// decorator image plays no part in the choice.
					byteArray[0] = ImageCoDec.encodeIntoByteArray(decoratedImage, ImageCoDec.determineFileType(baseImage.isLossyImage()));
				}
				catch (Exception e) {
					// Exceptions are stored rather than thrown, so they can be rethrown on the
					// calling thread.
					t[0] = e;
				}
			}
		});

		// RuntimeExceptions are rethrown as they are, and checked exceptions are wrapped.
		if (t[0] != null) {
			if (t[0] instanceof RuntimeException) {
				throw (RuntimeException) t[0];
			}
			throw new RuntimeException(t[0]);
		}
		return byteArray[0];
	}

	// Translates the alignment indices 0..2 into Alignment flag values; other indices fall back to the middle value.
	private static Alignment getAlignment(int h, int v) {
		int ah;
		if (h == 0) {
			ah = Alignment.LEFT;
		} else if (h == 1) {
			ah = Alignment.CENTER;
		} else if (h == 2) {
			ah = Alignment.RIGHT;
		} else {
			ah = Alignment.CENTER;
		}

		int av;
		if (v == 0) {
			av = Alignment.TOP;
		} else if (v == 1) {
			av = Alignment.MIDDLE;
		} else if (v == 2) {
			av = Alignment.BOTTOM;
		} else {
			av = Alignment.MIDDLE;
		}
		// For example, indices (2, 0) give Alignment(RIGHT, TOP), and (5, 1) falls back to
		// Alignment(CENTER, MIDDLE).
		return new Alignment(ah, av);
	}
		
	/**
	 * Writes the bytes into a new file in the session temporary directory and returns that file.
	 * Marking it with deleteOnExit is left to the caller.
	 */
	static public File writeFileIntoPreProcessingFile(byte[] fileContent, String prefix, String extension) {
		File tempFile;
		try {
			tempFile = SessionTempDirectoryManager.createSessionTempFile(prefix, extension);
			
			FileOutputStream outputStream = new FileOutputStream(tempFile);
			try {
				outputStream.write(fileContent);
			}
			finally {
				outputStream.close();
			}
			
			return tempFile;
		}
		catch (JvmExternalResourceInteractionException e) {
			throw new RuntimeException(e);
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Decodes one Base64 string, turning a decoding failure into a RuntimeException.
	 */
	static public byte[] decodeBase64File(String fileContentBase64Encoded) {
		try {
			byte[] fileContent = Base64.decode(fileContentBase64Encoded);
			return fileContent;
		}
		catch (EXDecoderException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Appends each line followed by the chosen endings, including after the last line. For
	 * example, [a, b] gives a\r\nb\r\n with both flags set and ab with neither, and an empty list
	 * gives an empty string.
	 */
	static public String concatenate(List<String> fileContentAsStringList, boolean addCR, boolean addLF) {
		StringBuffer fileContentAsStringBuffer = new StringBuffer();
		for (String line : fileContentAsStringList) {
			fileContentAsStringBuffer.append(line);
			if (addCR) {
				fileContentAsStringBuffer.append('\r');
			}
			if (addLF) {
				fileContentAsStringBuffer.append('\n');
			}
		}
		
		String fileContentAsString = fileContentAsStringBuffer.toString();
		return fileContentAsString;
	}

	@Override
	public String writeDecoratedImageAlignedIntoPreProcessingFile(String fileNameOfImageToDecorate, double toGray, int baseAlignX, int baseAlignY, String fileNameOfDecoratorImage, int alignX, int alignY, int offX, int offY) {
		byte[] fileContent = getDecoratedImageAligned(fileNameOfImageToDecorate, toGray, baseAlignX, baseAlignY, fileNameOfDecoratorImage, alignX, alignY, offX, offY);

		// Names the file like the post-processing variant, but this underscore-joined prefix goes
		// to a session temp file and the extension gets a leading dot.
		String prefix =  convertFileNameToPrefix(fileNameOfImageToDecorate) + "_" + convertFileNameToPrefix(fileNameOfDecoratorImage);
		File tempFile = writeFileIntoPreProcessingFile(fileContent, prefix, '.' + ImageCoDec.determineFileType(fileNameOfImageToDecorate).getFileExtension());
		tempFile.deleteOnExit();
		return tempFile.getAbsolutePath();
	}

	static private String convertFileNameToPrefix(String fileName) {
		// Drops the directory and extension, then shortens what remains to at most 32 characters
		// with FileHelper.shortenFileName.
		String prefix = FileHelper.shortenFileName(de.welreren.lib.util.FileHelper.getFileNameWithoutExtension(de.welreren.lib.util.FileHelper.getFileName(fileName)), 32);
		return prefix;
	}
	
	@Override
	public String encodeRecordIntoPreprocessingXMLFile(IRecord record, String rootName, String namespace, String encoding, boolean formatOutput) throws EXXMLEncodingFailed {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		
		// The whole document is encoded in memory first and only then written to a temporary file
		// whose prefix is record.
		XMLCoDecForData.encodeIntoOutputStream(byteArrayOutputStream, record, dataTypeRecord, rootName, namespace, encoding, formatOutput? XMLFormatMode.WITH_INDENTION: XMLFormatMode.WITHOUT_INDENTION);
		
		byte[] fileContent = byteArrayOutputStream.toByteArray();
		File tempFile = writeFileIntoPreProcessingFile(fileContent, "record", ".xml");
		tempFile.deleteOnExit();		
		return tempFile.getAbsolutePath();
	}

	@Override
	public String encodeRecordIntoXMLString(IRecord record, String rootName, String namespace, String encoding, boolean formatOutput) throws EXXMLEncodingFailed {
		String xmlString = XMLCoDecForData.encodeIntoString(record, dataTypeRecord, rootName, namespace, encoding, formatOutput? XMLFormatMode.WITH_INDENTION: XMLFormatMode.WITHOUT_INDENTION);
		return xmlString;
	}
	
	@Override
	public IRecord decodeRecordFromXMLFile(String fileNameOfFileToBeRead) throws EXXMLDecodingFailed, IOException {
		File file = new File(fileNameOfFileToBeRead);
		
		FileInputStream fileInputStream = new FileInputStream(file);
		try {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
			try {
				// Decoding uses the data-type record from setup. The result is cast to IRecord, so
				// a document that decodes into another type fails with ClassCastException.
				Object object = XMLCoDecForData.decodeIntoObject(bufferedInputStream, dataTypeRecord);
				IRecord record = (IRecord)object;
				return record;
			}
			finally {
				bufferedInputStream.close();
			}
		}
		finally {
			// The outer finally closes the file stream even if wrapping or decoding fails before
			// the inner close.
			fileInputStream.close();
		}
	}
	
	@Override
	public IRecord decodeRecordFromXMLString(String xmlString, String encoding) throws UnsupportedEncodingException, EXXMLDecodingFailed {
		// The string is turned into bytes with the given encoding before decoding, and an unknown
		// encoding raises UnsupportedEncodingException.
		byte[] bytes = xmlString.getBytes(encoding);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		Object object = XMLCoDecForData.decodeIntoObject(byteArrayInputStream, dataTypeRecord);
		IRecord record = (IRecord)object;
		return record;
	}

	@Override
	public String addExtensionIfMissing(String fileName, String extension) {
		File file = FileHelper.addExtensionIfMissing(new File(fileName), extension);
		return file.getAbsolutePath();
	}

	@Override
	public boolean moveFile(String sourceFileName, String destinationFileName) {
		// File-system failures are logged and reported as false instead of being thrown, while
		// other RuntimeExceptions still propagate. The boolean methods below follow the same
		// pattern.
		try {
			FileHelper.moveFile(new File(sourceFileName), new File(destinationFileName));
			return true;
		}
		catch (JvmExternalResourceInteractionException e) {
			LOGGER.error(e);
			return false;
		}
	}

	@Override
	public boolean deleteFileOrDirectory(String fileOrDirectoryName) {
		try {
			FileHelper.deleteFileOrDirectory(new File(fileOrDirectoryName));
			return true;
		}
		catch (JvmExternalResourceInteractionException e) {
			LOGGER.error(e);
			return false;
		}
	}

	@Override
	public boolean deleteExistingFileOrDirectory(String fileOrDirectoryName) {
		// Makes the same call as deleteFileOrDirectory, so both methods behave alike here.
		try {
			FileHelper.deleteFileOrDirectory(new File(fileOrDirectoryName));
			return true;
		}
		catch (JvmExternalResourceInteractionException e) {
			LOGGER.error(e);
			return false;
		}
	}

	@Override
	public boolean deleteContentOfDirectory(String directoryName) {
		try {
			FileHelper.deleteContentOfDirectory(new File(directoryName));
			return true;
		}
		catch (JvmExternalResourceInteractionException e) {
			LOGGER.error(e);
			return false;
		}
	}

	@Override
	public boolean ensureDirectoryExistance(String directoryName) {
		try {
			FileHelper.ensureDirectoryExistance(new File(directoryName));
			return true;
		}
		catch (JvmExternalResourceInteractionException e) {
			LOGGER.error(e);
			return false;
		}
	}

	@Override
	public boolean copyFile(String sourceName, String destinationName) {
		try {
			// Copies with DataCopyHelper rather than FileHelper, and failures are handled like
			// those of the other boolean methods.
			DataCopyHelper.copyFile(new File(sourceName), new File(destinationName));
			return true;
		}
		catch (JvmExternalResourceInteractionException e) {
			LOGGER.error(e);
			return false;
		}
	}

	@Override
	public boolean copyDirectoryContent(String srcDirectoryName, String trgtDirectoryName) {
		try {
			FileHelper.copyDirectoryContent(new File(srcDirectoryName), new File(trgtDirectoryName));
			return true;
		}
		catch (JvmExternalResourceInteractionException e) {
			LOGGER.error(e);
			return false;
		}

	}

	@Override
	public String getFileExtension(String fileName) {
		return FileHelper.getFileExtension(fileName);
	}

	@Override
	public boolean doesDirectoryContainEssentialFiles(String directoryName, boolean ignoreDirectoryEntries, boolean ignoreAuxiliaryFiles) {
		return FileHelper.doesDirectoryContainEssentialFiles(new File(directoryName), ignoreDirectoryEntries, ignoreAuxiliaryFiles);
	}	
	
	@Override
	public String shortenFileName(String fileName, int maxLength) {
		return FileHelper.shortenFileName(fileName, maxLength);
	}	


	@Override
	public IRecord loadXMLFileIntoRecord(String fileNameOfFileToBeRead) throws IOException, EXXMLDecodingFailed {
		// The Record is built from the same graphics provider and locale as the data-type record.
		// This route decodes with XMLCoDec rather than XMLCoDecForData.
		Record record = new Record(reportContext.getGraphicsProvider(), reportContext.getPresentationContext().getLocale());
		
		File file = new File(fileNameOfFileToBeRead);
		FileInputStream fileInputStream = new FileInputStream(file);
		BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
		try {
			// The finally block closes the underlying file stream even when decoding fails.
			XMLCoDec.decode(bufferedInputStream, record, true);
		}
		finally {
			fileInputStream.close();
		}
		
		return record;
	}

	@Override
	public IRecord loadXMLFileIntoRecord(String xmlString, String encoding) throws UnsupportedEncodingException, EXXMLDecodingFailed {
		Record record = new Record(reportContext.getGraphicsProvider(), reportContext.getPresentationContext().getLocale());

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xmlString.getBytes(encoding));
		XMLCoDec.decode(byteArrayInputStream, record, true);
		
		return record;
	}

	public String saveXMLFileFromRecordIntoPreprocessingXMLFile(IRecord record_, String fileNamePrefix, String encoding, boolean formatOutput) throws EXXMLEncodingFailed {
		// true maps to 1, which is with indention, and false maps to 0, which is without
		// indention.
		return saveXMLFileFromRecordIntoPreprocessingXMLFile(record_, fileNamePrefix, encoding, formatOutput ? 1 : 0);
	}
	
	
	@Override
	public String saveXMLFileFromRecordIntoPreprocessingXMLFile(IRecord record_, String fileNamePrefix, String encoding, int formatOutput) throws EXXMLEncodingFailed {
		// The cast requires a Record instance, such as one returned by loadXMLFileIntoRecord, and
		// any other IRecord implementation fails with ClassCastException.
		Record record = (Record)record_;
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		XMLCoDec.encodeIntoOutputStream(byteArrayOutputStream, encoding, record, decodeXMLFormatMode(formatOutput));
		
		byte[] fileContent = byteArrayOutputStream.toByteArray();
		// Unlike encodeRecordIntoPreprocessingXMLFile, the caller chooses the prefix here, while
		// the .xml extension is fixed.
		File tempFile = writeFileIntoPreProcessingFile(fileContent, fileNamePrefix, ".xml");
		tempFile.deleteOnExit();		
		return tempFile.getAbsolutePath();
	}

	// 0: without indention, 2: without indention and without escaping CR/LF/TAB, anything else: with indention
	private static XMLFormatMode decodeXMLFormatMode(int formatOutput) {
		return formatOutput == 0 ? XMLFormatMode.WITHOUT_INDENTION : 
			formatOutput == 2 ? XMLFormatMode.WITHOUT_INDENTION_DONT_ESCAPE_CRLFTAB_WITHIN_CONTENT :
				XMLFormatMode.WITH_INDENTION;
	}

	public String saveXMLFileFromRecordIntoXMLString(IRecord record, String encoding, boolean formatOutput) throws EXXMLEncodingFailed {
		return saveXMLFileFromRecordIntoXMLString(record, encoding, formatOutput ? 1 : 0);
	}
	
	
	@Override
	public String saveXMLFileFromRecordIntoXMLString(IRecord record_, String encoding, int formatOutput) throws EXXMLEncodingFailed {
		Record record = (Record)record_;
		return XMLCoDec.encodeIntoString(encoding, record, decodeXMLFormatMode(formatOutput));
	}
	
	
	
	@Override
	public Collection<String> listDirectoryContent(String directory) {
		File dir = new File(directory);
		// Returns absolute paths in the order listFiles yields them, and File does not promise
		// that order is sorted.
		File[] children = dir.listFiles();

		Collection<String> childNames = new ArrayList<String>(children.length);

		for (File child: children) {
			childNames.add(child.getAbsolutePath());
		}
		return childNames;
	}

	@Override
	public String getFileNameWithoutPath(String fileName) {
		File file = new File(fileName);
		return file.getName();
	}
	
	@Override
	public String getParent(String fileName) {
		File file = new File(fileName);
		File parentFile = file.getParentFile();
		// A path with no parent part, such as report.txt, yields null. Otherwise the parent is
		// returned as an absolute path.
		return parentFile != null? parentFile.getAbsolutePath(): null;
	}
	@Override
	public String getChild(String parentFileName, String childName) {
		// A relative result is resolved against the working directory by getAbsolutePath.
		File file = new File(parentFileName, childName);
		return file.getAbsolutePath();
	}
	@Override
	public boolean isDirectory(String fileName) {
		File file = new File(fileName);
		return file.isDirectory();
	}
	@Override
	public boolean isFile(String fileName) {
		File file = new File(fileName);
		return file.isFile();
	}
	@Override
	public boolean isHidden(String fileName) {
		File file = new File(fileName);
		return file.isHidden();
	}
	@Override
	public long lastModified(String fileName) {
		// File.lastModified returns 0 for a missing file, so 0 cannot tell a missing file apart
		// from one whose time is unknown.
		File file = new File(fileName);
		return file.lastModified();
	}
	@Override
	public long length(String fileName) {
		// File.length returns 0 for a missing file as well as for an empty one.
		File file = new File(fileName);
		return file.length();
	}
	
	@Override
	public boolean setLastModified(String fileName, long time) {
		File file = new File(fileName);
		// Returns false when the time cannot be set, and File rejects a negative time with
		// IllegalArgumentException.
		return file.setLastModified(time);
	}
	
	@Override
	public boolean setReadOnly(String fileName) {
		File file = new File(fileName);
		// Returns false when the file does not exist or the flag cannot be changed.
		return file.setReadOnly();
	}

}
