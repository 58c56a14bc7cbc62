/*
 * Turns the body writer into a whole-document writer: the XML header line is written before the
 * superclass writes the root start tag, children follow through the inherited methods, and end()
 * finishes the stream. A stream the caller passed in is only flushed at the end and stays open for
 * the caller, while a file opened here is closed, as closeAtEnd records.
 */
package de.welreren.lib.xml.encoding.sequential.write;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a document that is one container, with URL encoded attribute values, piece by piece.
 */
public class EOContainerWriter<C extends EncodableObjectBase, E extends EncodableObjectBase> extends EOContainerBodyWriter<C, E> {

	private final OutputStream out;
	/**
	 * True only for a stream this class opened itself.
	 */
	private final boolean closeAtEnd;

	public EOContainerWriter(C container, OutputStream out, boolean indent) throws EXEncoderException {
		this(container, out, indent, false);
	}

	/**
	 * Writes to a new file, which {@link #end()} closes.
	 */
	public EOContainerWriter(C container, File file) throws EXEncoderException {
		// Output to a file is always indented.
		this(container, open(file), true, true);
	}

	private EOContainerWriter(C container, OutputStream out, boolean indent, boolean closeAtEnd) throws EXEncoderException {
		// header() runs as the super argument, so the header is already in the stream when the
		// superclass constructor writes the root start tag.
		super(header(out, indent), container, 0);
		this.out = out;
		this.closeAtEnd = closeAtEnd;
	}

	private static OutputStream open(File file) throws EXEncoderException {
		try {
			// Buffered because the document is written in many small pieces.
			return new BufferedOutputStream(new FileOutputStream(file));
		}
		catch (IOException e) {
			throw new EXEncoderException("Could not open " + file, e);
		}
	}

	private static EncodableObjectBase.WriteContext header(OutputStream out, boolean indent) throws EXEncoderException {
		EncodableObjectBase.WriteContext writeContext = new EncodableObjectBase.WriteContext(out, indent, true);
		writeContext.write(EncodableObjectBase.XML_HEADER + "\n");
		return writeContext;
	}

	public void end() throws EXEncoderException {
		// The root end tag must come before the closing newline and the flush or close.
		super.end();
		try {
			// Ends the document with a line break after the root end tag.
			out.write('\n');
			if (closeAtEnd) {
				out.close();
			}
			else {
				out.flush();
			}
		}
		catch (IOException e) {
			throw new EXEncoderException("Could not write to XML-Stream", e);
		}
	}
}
