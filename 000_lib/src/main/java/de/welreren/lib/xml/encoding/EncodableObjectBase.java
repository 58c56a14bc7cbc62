package de.welreren.lib.xml.encoding;

import com.velrevia.lib.codec.EXDecoderException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Base of every object that encodes itself as an XML element and decodes itself from one.
 * <p>
 * An element is written as its tag, the attributes from {@link #appendAttributesToXML}, the text
 * from {@link #writeContentToXML} and the child elements from {@link #writeChildrenToXML}. When
 * decoding, {@link XMLDecoder} creates the object through a factory by its tag and hands it its
 * attributes, its text and its decoded children. Attribute values are URL encoded by default, so
 * that line breaks and other characters survive unchanged; the decoder is told whether they are.
 */
public abstract class EncodableObjectBase {

	/**
	 * Where an object graph is written to: UTF-8 bytes, with or without indentation and URL
	 * encoding of attribute values.
	 */
	public static class WriteContext {

		private final OutputStream out;
		private final boolean indent;
		private final boolean urlEncodeAttributes;

		public WriteContext(OutputStream out, boolean indent, boolean urlEncodeAttributes) {
			this.out = out;
			this.indent = indent;
			this.urlEncodeAttributes = urlEncodeAttributes;
		}

		public OutputStream getOutputStream() {
			return out;
		}

		public void write(String text) throws EXEncoderException {
			try {
				out.write(text.getBytes(StandardCharsets.UTF_8));
			}
			catch (IOException e) {
				throw new EXEncoderException("Could not write to XML-Stream", e);
			}
		}
	}

	public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private final String tag;

	public EncodableObjectBase(String tag) {
		this.tag = tag;
	}

	/**
	 * Used by the factories when decoding; the context may be null.
	 */
	public EncodableObjectBase(String tag, XMLContext xmlContext) {
		this(tag);
	}

	public String getTag() {
		return tag;
	}

	protected abstract void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException;

	/**
	 * @return false if the attribute is not known to this object
	 */
	protected abstract boolean setAttributeFromXML(String name, String value);

	protected abstract boolean hasChildren();

	protected abstract void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException;

	/**
	 * @return false if this object takes no such child
	 */
	protected abstract boolean addChildFromXML(EncodableObjectBase newChild);

	protected boolean hasContent() {
		return false;
	}

	protected void writeContentToXML(WriteContext writeContext) throws EXEncoderException {
	}

	/**
	 * @return false if this object holds no text
	 */
	protected boolean setContentFromXML(String value) {
		return false;
	}

	/**
	 * Called by the decoder for each run of text between child elements; the default collects
	 * nothing and leaves the text to {@link #setContentFromXML} at the end of the element.
	 */
	boolean isInterlacing() {
		return false;
	}

	boolean addContentRunFromXML(String value) {
		return false;
	}

	/**
	 * Writes this object where a stream or a list holds it: as writeXMLBody does, unless a
	 * subclass writes a changed copy instead.
	 */
	public void writeContentToXMLStream(WriteContext writeContext, int depth) throws EXEncoderException {
		writeXMLBody(writeContext, depth);
	}

	/**
	 * Writes this object as one element, indented by depth when the context indents.
	 */
	public void writeXMLBody(WriteContext writeContext, int depth) throws EXEncoderException {
		boolean content = hasContent();
		boolean children = hasChildren();
		writeIndentation(writeContext, depth, true);
		writeContext.write("<" + tag);
		appendAttributesToXML(writeContext);
		if (!content && !children) {
			writeContext.write("/>");
			return;
		}
		writeContext.write(">");
		if (content) {
			writeContentToXML(writeContext);
		}
		if (children) {
			writeChildrenToXML(writeContext, depth + 1);
			if (!isInterlacing()) {
				writeIndentation(writeContext, depth, false);
			}
		}
		writeContext.write("</" + tag + ">");
	}

	/**
	 * Hands text content to the object as the decoder does; an object that takes none refuses it.
	 */
	public void addContent(String content) throws EXDecoderException {
		if (!setContentFromXML(content)) {
			throw new EXDecoderException("Text not allowed in <" + tag + ">");
		}
	}

	/**
	 * Writes the start tag with the attributes, for writers that write the children one by one.
	 */
	public void writeXMLStartTag(WriteContext writeContext, int depth) throws EXEncoderException {
		writeIndentation(writeContext, depth, true);
		writeContext.write("<" + tag);
		appendAttributesToXML(writeContext);
		writeContext.write(">");
	}

	public void writeXMLEndTag(WriteContext writeContext, int depth) throws EXEncoderException {
		writeIndentation(writeContext, depth, false);
		writeContext.write("</" + tag + ">");
	}

	/**
	 * Indents a run of text of mixed content by depth tabs when the context indents.
	 */
	protected void appendIndentToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		if (writeContext.indent && depth > 0) {
			StringBuilder indentation = new StringBuilder(depth);
			for (int i = 0; i < depth; i++) {
				indentation.append('\t');
			}
			writeContext.write(indentation.toString());
		}
	}

	/**
	 * A line of its own for each element but the outermost.
	 */
	private static void writeIndentation(WriteContext writeContext, int depth, boolean startTag) throws EXEncoderException {
		if (writeContext.indent && (depth > 0 || !startTag)) {
			StringBuilder indentation = new StringBuilder("\n");
			for (int i = 0; i < depth; i++) {
				indentation.append('\t');
			}
			writeContext.write(indentation.toString());
		}
	}

	protected void appendAttrToXML(WriteContext writeContext, String name, String value) throws EXEncoderException {
		if (value == null) {
			return;
		}
		if (writeContext.urlEncodeAttributes) {
			try {
				value = URLEncoder.encode(value, "UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				throw new EXEncoderException("UTF-8 not supported", e);
			}
		}
		writeContext.write(" " + name + "=\"" + XMLEncoder.escape(value, true) + "\"");
	}

	protected void appendAttrToXMLWithOutURLEncoding(WriteContext writeContext, String name, String value) throws EXEncoderException {
		if (value != null) {
			writeContext.write(" " + name + "=\"" + XMLEncoder.escape(value, true) + "\"");
		}
	}

	protected void appendAttrToXML(WriteContext writeContext, String name, int value) throws EXEncoderException {
		appendAttrToXML(writeContext, name, Integer.toString(value));
	}

	protected void appendAttrToXML(WriteContext writeContext, String name, long value) throws EXEncoderException {
		appendAttrToXML(writeContext, name, Long.toString(value));
	}

	protected void appendAttrToXML(WriteContext writeContext, String name, float value) throws EXEncoderException {
		appendAttrToXML(writeContext, name, Float.toString(value));
	}

	protected void appendAttrToXML(WriteContext writeContext, String name, boolean value) throws EXEncoderException {
		appendAttrToXML(writeContext, name, Boolean.toString(value));
	}

	/**
	 * A Timestamp is written in its JDBC escape format, any other date as milliseconds.
	 */
	protected void appendAttrToXML(WriteContext writeContext, String name, Date value) throws EXEncoderException {
		if (value instanceof Timestamp) {
			appendAttrToXML(writeContext, name, value.toString());
		}
		else if (value != null) {
			appendAttrToXML(writeContext, name, Long.toString(value.getTime()));
		}
	}

	protected void appendContentToXML(WriteContext writeContext, String content) throws EXEncoderException {
		if (content != null) {
			writeContext.write(XMLEncoder.escape(content, false));
		}
	}

	/**
	 * @param indent whether child elements go on lines of their own
	 */
	public String toXMLString(boolean indent) throws EXEncoderException {
		return toXMLString(indent, true);
	}

	public String toXMLString(boolean indent, boolean urlEncodeAttributes) throws EXEncoderException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeXMLBody(new WriteContext(out, indent, urlEncodeAttributes), 0);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Writes the XML declaration and this object, with URL encoded attribute values, and flushes
	 * the stream without closing it.
	 */
	public void writeToXMLStream(OutputStream out, boolean indent) throws EXEncoderException {
		WriteContext writeContext = new WriteContext(out, indent, true);
		writeContext.write(XML_HEADER + "\n");
		writeContentToXMLStream(writeContext, 0);
		writeContext.write("\n");
		try {
			out.flush();
		}
		catch (IOException e) {
			throw new EXEncoderException("Could not write to XML-Stream", e);
		}
	}

	public void writeToFile(File file) throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			writeToXMLStream(out, true);
		}
		catch (EXEncoderException e) {
			throw new IOException("Could not write file " + file, e);
		}
	}

	public String toString() {
		try {
			return toXMLString(true, false);
		}
		catch (EXEncoderException e) {
			return "<" + tag + "/>";
		}
	}

	// conversions for attribute values read from XML

	protected static int toInt(String value) {
		return Integer.parseInt(value);
	}

	protected static long toLong(String value) {
		return Long.parseLong(value);
	}

	protected static boolean toBoolean(String value) {
		return Boolean.parseBoolean(value);
	}

	protected static short toShort(String value) {
		return Short.parseShort(value);
	}

	protected static java.sql.Date toDate(String value) {
		return new java.sql.Date(Long.parseLong(value));
	}

	protected static Timestamp toTimestamp(String value) {
		return Timestamp.valueOf(value);
	}
}
