package de.welreren.psc.shared.message;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * How the XML of a client request or server response travels over HTTP; named in the HTTP
 * headers "CompressionType" and "PreferredCompressionTypes".
 */
public final class CompressionType {

	/**
	 * A "PreferredCompressionTypes" header names no known compression type.
	 */
	public static class CompressionTypeHttpHeaderDecodingException extends Exception {

		private static final long serialVersionUID = 1L;

		public CompressionTypeHttpHeaderDecodingException(String message) {
			super(message);
		}
	}

	public static final CompressionType NO_COMPRESSION = new CompressionType("none");
	/** a zip archive with the single entry "content.xml" */
	public static final CompressionType ZIP_COMPRESSION = new CompressionType("zip");

	private static final CompressionType[] ALL = { NO_COMPRESSION, ZIP_COMPRESSION };

	private final String name;

	private CompressionType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the compression type of that name, or null if there is none
	 */
	public static CompressionType getCompressionTypeByName(String name) {
		for (CompressionType type : ALL) {
			if (type.name.equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Reads the header values in order of preference; each value may list several names
	 * separated by commas.
	 */
	public static List<CompressionType> decodeCompressionTypeHttpHeaderValuesAsList(Enumeration<String> headerValues) throws CompressionTypeHttpHeaderDecodingException {
		List<CompressionType> types = new ArrayList<CompressionType>();
		while (headerValues.hasMoreElements()) {
			for (String name : headerValues.nextElement().split(",")) {
				if (name.trim().isEmpty()) {
					continue;
				}
				CompressionType type = getCompressionTypeByName(name.trim());
				if (type == null) {
					throw new CompressionTypeHttpHeaderDecodingException("Unknown compression type \"" + name.trim() + "\"");
				}
				types.add(type);
			}
		}
		return types;
	}

	public String toString() {
		return name;
	}
}
