/*
 * A Writer that forwards characters to a file in the given charset, turning every line feed not
 * already preceded by a carriage return into CR LF. isCRLFPatchingNecessary tells callers whether
 * the platform line separator is something other than CR LF, that is, whether wrapping output in
 * this writer changes anything.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;

public class CRLFLineBreaksXmlFileWriter extends Writer {
	private static final ILogger LOGGER = Logger.getLogger(CRLFLineBreaksXmlFileWriter.class);

	public static final char[] CRLF_SEQUENCE = new char[] {'\r', '\n'};
	
	public static boolean isCRLFPatchingNecessary() {
		try {
			final String systemLineSeparator = System.getProperty("line.separator");
			// A missing property is treated like CR LF, so no patching is requested.
			if (systemLineSeparator == null || Arrays.equals(systemLineSeparator.toCharArray(), CRLF_SEQUENCE)) {
				return false;
			} else {
				return true;
			}
		} catch (final SecurityException e) {
			LOGGER.error("Unable to read system property \"line.separator\" - assuming XML Serialisation will produce Word2003XML style line separators by default.", e);
			return false; // let's hope for the best...
		}
	}

	private final OutputStreamWriter outputStreamWriter;

	/**
	 * Carried across write calls, so a CR ending one buffer and an LF starting the next stay a
	 * single CR LF.
	 */
	private boolean lastCharWasCR;

	public CRLFLineBreaksXmlFileWriter(final File file, final String charsetName) throws UnsupportedEncodingException, FileNotFoundException {
		this.outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), charsetName);
		this.lastCharWasCR = false;
	}

	@Override
	public void write(final char[] cbuf, final int off, final int len) throws IOException {
		int sectionOff = off;
		int sectionLen = 0;

		// Pending characters collect as one section, which is written out before each inserted CR
		// LF. For example, "a\nb" writes "a", then CR LF, then "b", while "a\r\nb" passes through
		// unchanged.
		for (int i = off; i < off + len; i++) {
			final char cbuf_i = cbuf[i];
			if (cbuf_i == '\n' && !this.lastCharWasCR) {
				if (sectionLen > 0) {
					this.outputStreamWriter.write(cbuf, sectionOff, sectionLen);
				}
				this.outputStreamWriter.write(CRLF_SEQUENCE, 0, CRLF_SEQUENCE.length);
				sectionOff = i + 1;
				sectionLen = 0;
			} else {
				sectionLen++;
			}

			this.lastCharWasCR = cbuf_i == '\r';
		}

		// Writes whatever follows the last converted line feed.
		if (sectionLen > 0) {
			this.outputStreamWriter.write(cbuf, sectionOff, sectionLen);
		}
	}

	@Override
	public void flush() throws IOException {
		this.outputStreamWriter.flush();
	}

	@Override
	public void close() throws IOException {
		this.outputStreamWriter.close();
	}
}
