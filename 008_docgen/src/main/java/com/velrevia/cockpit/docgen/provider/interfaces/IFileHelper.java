package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.EXXMLEncodingFailed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;

/**
 * File helper working on path strings. Failure mostly shows as a false or null result. Only the
 * writers and XML codec methods declare exceptions, which callers must handle.
 */
public interface IFileHelper {

	List<String> readFileIntoStringList(String absoluteFileName, String encoding);

	/**
	 * Returns the name of the written pre-processing file. The role and name parameters are inputs
	 * used to produce that file.
	 */
	String writeStringListIntoPreProcessingFile(List<String> values, String role, String name, String encoding, boolean removeInvalidCharacters, boolean convertBackslashEscapes) throws IOException;
    String writeBase64IntoPreProcessingFile(List<String> values, String role, String fileName) throws IOException;

	/**
	 * The compress flag only affects this Base64 form. The resulting list can be passed to the
	 * Base64 writers below.
	 */
	List<String> readFileIntoBase64StringList(String absoluteFileName, boolean compress);
	IImageInfo readImageInfo(String absoluteFileName);
	
	String writeBase64IntoPostProcessingFile(List<String> values, String destinationPath) throws IOException;
	/**
	 * This overload adds an output size in inches, the same unit as the decoration offsets in
	 * writeDecoratedImage.
	 */
	String writeBase64IntoPostProcessingFile(List<String> values, String destinationPath, double widthInInch, double heightInInch) throws IOException;
	
	/**
	 * @param originalImageFileName absolute path of source file
	 * @param targetResolution desired resolution, converts image to resolution of target device, e.g. to a given printer 
	 * @param decorationImageFileName absolute path of decoration file, decoration file is drawn "on top"
	 * @param offsetX in inches, offset (shift) of decoration is specified from the middle of the original image and to the left
	 * @param offsetY in inches, offset (shift) of decoration is specified from the middle of the original image and to the top
	 * @return name of written post-processing file, which contains the decorated image, null if an error occurred  
	 */
    String writeDecoratedImage(String originalImageFileName, double targetResolution, String decorationImageFileName, double offsetX, double offsetY);
	
	/**
	 * @param originalImageFileName absolute path of source file
	 * @param targetResolution desired resolution
	 * @param decorationImageFileName absolute path of decoration file, decoration file is drawn "over" original image
	 * @return name of written post-processing file, which contains the decorated image, null if an error occurred  
	 */
	String writeDecoratedImage(String originalImageFileName, double targetResolution, String decorationImageFileName);
	
	/**
	 * @param originalImageFileName absolute path of source file
	 * @param targetResolution desired resolution
	 * @param horizontalAlign horizontal alignment of original image within the surrounding frame (defined by the target resolution and the area occupied by the original image). SWT.LEFT, SWT.CENTER, SWT.RIGHT 
	 * @param verticalAlign vertical alignment of original image within the surrounding frame (defined by the target resolution and the area occupied by the original image). SWT.TOP, SWT.CENTER, SWT.BOTTOM
	 * @param decorationImageFileName absolute path of decoration file, decoration file is drawn "over" original image
	 * @param horizontalAlignToMargin horizontal alignment of decoration within the surrounding frame. SWT.LEFT, SWT.CENTER, SWT.RIGHT  (Parameters horizontalAlignToMargin and horizontalAlignToImage are evaluated using a logical OR, i.e. for example SWT.LEFT aligns the decoration to the LEFT margin, even if SWT.RIGHT is used with horizontalAlignToImage   
	 * @param verticalAlignToMargin vertical alignment of decoration within the surrounding frame. SWT.TOP, SWT.CENTER, SWT.BOTTOM (Parameters verticalAlignToMargin and verticalAlignToImage are evaluated using a logical OR, i.e. for example SWT.TOP aligns the decoration to the TOP margin, even if SWT.BOTTOM is used with verticalAlignToImage   
	 * @param horizontalAlignToImage horizontal alignment of decoration within the surrounding frame. SWT.LEFT, SWT.CENTER, SWT.RIGHT  (Parameters horizontalAlignToMargin and horizontalAlignToImage are evaluated using a logical OR, i.e. for example SWT.LEFT aligns the decoration to the LEFT margin, even if SWT.RIGHT is used with horizontalAlignToImage  
	 * @param verticalAlignToImage vertical alignment of decoration within the surrounding frame. SWT.TOP, SWT.CENTER, SWT.BOTTOM (Parameters verticalAlignToMargin and verticalAlignToImage are evaluated using a logical OR, i.e. for example SWT.TOP aligns the decoration to the TOP margin, even if SWT.BOTTOM is used with verticalAlignToImage   
	 * @return name of written post-processing file, which contains the decorated image, null if an error occurred  
	 */
	String writeDecoratedImageAligned(String originalImageFileName, double targetResolution, int horizontalAlign, int verticalAlign, String decorationImageFileName, int horizontalAlignToMargin, int verticalAlignToMargin, int horizontalAlignToImage, int verticalAlignToImage);
	
	/**
	 * @param originalImageFileName absolute path of source file
	 * @param targetResolution desired resolution
	 * @param horizontalAlign horizontal alignment of original image within the surrounding frame. SWT.LEFT, SWT.CENTER, SWT.RIGHT 
	 * @param verticalAlign vertical alignment of original image within the surrounding frame. SWT.TOP, SWT.CENTER, SWT.BOTTOM
	 * @param decorationImageFileName absolute path of decoration file, decoration file is drawn "over" original image
	 * @param horizontalAlignToMargin horizontal alignment of decoration within the surrounding frame. SWT.LEFT, SWT.CENTER, SWT.RIGHT  (Parameters horizontalAlignToMargin and horizontalAlignToImage are evaluated using a logical OR, i.e. for example SWT.LEFT aligns the decoration to the LEFT margin, even if SWT.RIGHT is used with horizontalAlignToImage   
	 * @param verticalAlignToMargin vertical alignment of decoration within the surrounding frame. SWT.TOP, SWT.CENTER, SWT.BOTTOM (Parameters verticalAlignToMargin and verticalAlignToImage are evaluated using a logical OR, i.e. for example SWT.TOP aligns the decoration to the TOP margin, even if SWT.BOTTOM is used with verticalAlignToImage   
	 * @param horizontalAlignToImage horizontal alignment of decoration within the surrounding frame. SWT.LEFT, SWT.CENTER, SWT.RIGHT  (Parameters horizontalAlignToMargin and horizontalAlignToImage are evaluated using a logical OR, i.e. for example SWT.LEFT aligns the decoration to the LEFT margin, even if SWT.RIGHT is used with horizontalAlignToImage  
	 * @param verticalAlignToImage vertical alignment of decoration within the surrounding frame. SWT.TOP, SWT.CENTER, SWT.BOTTOM (Parameters verticalAlignToMargin and verticalAlignToImage are evaluated using a logical OR, i.e. for example SWT.TOP aligns the decoration to the TOP margin, even if SWT.BOTTOM is used with verticalAlignToImage   
	 * @param extraSizeXAppliedBeforeDecoration increases final image size in horizontal direction (>1 for expansion, in inches), as long as the original image's alignment is not SWT.CENTER
	 * @param extraSizeYAppliedBeforeDecoration increases final image size in vertical direction (>1 for expansion, in inches), as long as the original image's alignment is not SWT.CENTER
	 * @return name of written post-processing file, which contains the decorated image, null if an error occurred  
	 */
	String writeDecoratedImageAligned(String originalImageFileName, double targetResolution, int horizontalAlign, int verticalAlign, String decorationImageFileName, int horizontalAlignToMargin, int verticalAlignToMargin, int horizontalAlignToImage, int verticalAlignToImage, double extraSizeXAppliedBeforeDecoration, double extraSizeYAppliedBeforeDecoration);

	/**
	 * @see #writeDecoratedImageAligned(String, double, int, int, String, int, int, int, int)
	 * @return name of written pre-processing file, which contains the decorated image, null if an error occurred
	 */
	String writeDecoratedImageAlignedIntoPreProcessingFile(String originalImageFileName, double targetResolution, int horizontalAlign, int verticalAlign, String decorationImageFileName, int horizontalAlignToMargin, int verticalAlignToMargin, int horizontalAlignToImage, int verticalAlignToImage);
	
	
	String encodeRecordIntoPreprocessingXMLFile(IRecord record, String role, String name, String encoding, boolean resolveLinks) throws EXXMLEncodingFailed;
	String encodeRecordIntoXMLString(IRecord record, String encoding, String dtdSystemName, String dtdPublicName, boolean resolveLinks) throws EXXMLEncodingFailed;	
	
	/**
	 * The path variant may also throw IOException on read failure. The String variant throws
	 * UnsupportedEncodingException instead.
	 */
	IRecord decodeRecordFromXMLFile(String filePath) throws EXXMLDecodingFailed, IOException;
	/**
	 * The xml parameter is the document text itself. fileName is passed with it and is not a path
	 * to read from.
	 */
	IRecord decodeRecordFromXMLString(String xml, String fileName) throws UnsupportedEncodingException, EXXMLDecodingFailed;
	
	/**
	 * These take the same parameter shapes as the decode methods: a path, or XML text plus a file
	 * name.
	 */
	IRecord loadXMLFileIntoRecord(String filePath) throws EXXMLDecodingFailed ,IOException;
	IRecord loadXMLFileIntoRecord(String xml, String fileName) throws UnsupportedEncodingException, EXXMLDecodingFailed;
	

	/**
	 * Writes into a pre-processing file and returns its name. The String variant returns the XML
	 * text instead.
	 */
	String saveXMLFileFromRecordIntoPreprocessingXMLFile(IRecord record, String role, String name, int columns) throws EXXMLEncodingFailed;
	
	String saveXMLFileFromRecordIntoXMLString(IRecord record, String dtdSystemName, int columns) throws EXXMLEncodingFailed;
	
	/**
	 * @param fileExtension should NOT contain a dot
	 */
	String createPostProcessingFile(String fileExtension);
	
	/**
	 * @param fileExtension should NOT contain a dot
	 */
	String addExtensionIfMissing(String fileName, String fileExtension);
	
	/**
	 * Each operation reports its outcome only through the boolean result, so an unchecked result
	 * hides failures.
	 */
	boolean moveFile(String sourcePath, String destinationPath);
	boolean deleteFileOrDirectory(String path);
	boolean deleteExistingFileOrDirectory(String path);
	boolean deleteContentOfDirectory(String path);
	boolean ensureDirectoryExistance(String path);
	boolean copyFile(String sourcePath, String destinationPath);
	boolean copyDirectoryContent(String sourcePath, String destinationPath);
	
	/**
	 * @return portion of the string after the last dot character or null, if no dot character has been found
	 */
	String getFileExtension(String path);

	/**
	 * @param path path to a directory which may or may not contain essential files
	 * @param considerSubDirectories directories contained in path must be empty to ignore them (only valid, if checkDirectories is also true) 
	 * @param checkDirectories if false, method checks only for files in the given path (not directories) 
	 * @return true, if path contains at least one file (or one directory, if checkDirectories is set)
	 */
	boolean doesDirectoryContainEssentialFiles(String path, boolean considerSubDirectories, boolean checkDirectories);
	
	/** Replaces all spaces with underscores, '.', '/', '\', ';', '?' by '_', removes ':' */
	String convertStringToPortableFileName(String source);
	
	/**
	 * @param source name of the file without path (must not contain file separator or delimiter)
	 * @return shortened name, additional characters are indicated by '...'
	 */
	String shortenFileName(String source, int maximalLength);
	
	/**
	 * The return type promises no order, so callers must sort the result if order matters.
	 */
	Collection<String> listDirectoryContent(String rootDirectory);
	
	String getFileNameWithoutPath(String path);
	
	/**
	 * getParent and getChild combine and split path strings, so callers work without File objects.
	 */
	String getParent(String path);
	
	String getChild(String parent, String child);

	boolean isDirectory(String path);
	
	boolean isFile(String path);
	
	boolean isHidden(String path);
	
	/**
	 * Both lastModified and length return a plain long, with no null for a missing path.
	 */
	long lastModified(String path);
	
	long length(String path);
	
	boolean setLastModified(String path, long lastModified);
		
	boolean setReadOnly(String path);
	
}
