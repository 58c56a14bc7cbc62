/*
 * Describes one manifest file-entry as an immutable media type and full path. It also maps image
 * file extensions to the media types used for entries created from file names.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import java.util.HashMap;

public class ManifestFileEntry {
	
	public static final String XML_TAG_FILE_ENTY = "manifest:file-entry";
	public static final String XML_ATTR_MEDIA_TYPE = "manifest:media-type";
	public static final String XML_ATTR_FULL_PATH = "manifest:full-path";

	
	private final static HashMap<String, String> mediaTypeMap = new HashMap<String, String>();
	static {
		mediaTypeMap.put("gif", "image/gif");
		mediaTypeMap.put("jpg", "image/jpeg");
		mediaTypeMap.put("jpeg", "image/jpeg");
		mediaTypeMap.put("png", "image/png");
		mediaTypeMap.put("wmf", "");
		mediaTypeMap.put("bmp", "image/bmp");
	}

	/**
	 * Lookup is case-insensitive by lowercasing, so "PNG" yields image/png; an unmapped extension
	 * yields null, and a null argument throws NullPointerException.
	 */
	public static String getMediaType(String fileExtension) {
		
		return mediaTypeMap.get(fileExtension.toLowerCase());
	}
	

	private final String mediaType;
	private final String fullPath;


	public ManifestFileEntry(String mediaType, String fullPath) {
		this.mediaType = mediaType;
		this.fullPath = fullPath;
	}

	public String getMediaType() {
		return this.mediaType;
	}
	
	public String getFullPath() {
		return this.fullPath;
	}

}
