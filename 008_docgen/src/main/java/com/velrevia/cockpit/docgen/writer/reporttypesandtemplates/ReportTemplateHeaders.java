package com.velrevia.cockpit.docgen.writer.reporttypesandtemplates;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The header of a report template or script: its leading comment lines ("##" in Velocity
 * templates, "//" in scripts) of the form "name = value", e.g.
 * 
 * <pre>
 * ## targetType = docbook
 * ## templateEncoding = UTF-8
 * ## cancelable = true
 * </pre>
 * 
 * The header ends at the first line that is neither such a comment nor blank. It is read as ASCII
 * (ISO-8859-1), since it names the encoding of the rest.
 */
public class ReportTemplateHeaders {

	private static final String[] COMMENT_MARKERS = { "##", "//" }; //$NON-NLS-1$ //$NON-NLS-2$
	/** the UTF-8 byte order mark read as ISO-8859-1 */
	private static final String BYTE_ORDER_MARK = "\u00EF\u00BB\u00BF"; //$NON-NLS-1$

	private ReportTemplateHeaders() {
	}

	/**
	 * The parameters of the file's header by name; empty where the file has none. A later line
	 * with the same name wins.
	 */
	public static Map<String, String> readASCIIHeader(final File file) throws IOException {
		final Map<String, String> header = new HashMap<String, String>();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1));
		try {
			boolean firstLine = true;
			String line;
			while ((line = reader.readLine()) != null) {
				if (firstLine) {
					firstLine = false;
					if (line.startsWith(BYTE_ORDER_MARK)) {
						line = line.substring(BYTE_ORDER_MARK.length());
					}
				}
				final String trimmed = line.trim();
				if (trimmed.length() == 0) {
					continue;
				}
				final String comment = stripCommentMarker(trimmed);
				if (comment == null) {
					break;
				}
				final int separator = comment.indexOf('=');
				if (separator > 0) {
					final String name = comment.substring(0, separator).trim();
					final String value = comment.substring(separator + 1).trim();
					if (name.length() > 0) {
						header.put(name, value);
					}
				}
			}
		} finally {
			reader.close();
		}
		return header;
	}

	private static String stripCommentMarker(final String line) {
		for (final String marker : COMMENT_MARKERS) {
			if (line.startsWith(marker)) {
				String comment = line.substring(marker.length());
				// "###" and "///" are comments as well
				while (comment.startsWith(marker.substring(0, 1))) {
					comment = comment.substring(1);
				}
				return comment;
			}
		}
		return null;
	}

	/**
	 * The value of the header parameter, or the default value where the header lacks it.
	 */
	public static String getHeaderParameter(final Map<String, String> header, final String name, final String defaultValue) {
		final String value = header == null ? null : header.get(name);
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	/**
	 * True where the header parameter is "true" (in any case).
	 */
	public static boolean isHeaderParameterTrue(final Map<String, String> header, final String name) {
		return Boolean.parseBoolean(getHeaderParameter(header, name, null));
	}
}
