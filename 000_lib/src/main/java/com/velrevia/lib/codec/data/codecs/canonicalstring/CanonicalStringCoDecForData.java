/*
 * Turns data described by an IDataType into one line of text and back. Encoding walks the data
 * recursively, asking the concrete data type whether the data is null and for its string value or
 * its roles and values, and appends everything to one StringBuilder. Decoding first parses the
 * whole text into a tree of Node and Entry objects with a position-tracking Parser, rejecting
 * trailing characters. Only then does it walk that tree against the data type, feeding factories
 * that build the objects. A role the type does not know, or one that appears as the wrong kind,
 * fails unless the structured factory agrees to skip it.
 */
package com.velrevia.lib.codec.data.codecs.canonicalstring;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.codec.data.EXDataAssemblingFailed;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.EXDataLoadingExceptionWithCause;
import com.velrevia.lib.codec.data.EXUnknownFlagOrPropertyOrChildRoleForStructuredData;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IElementaryDataFactory;
import com.velrevia.lib.codec.data.IElementaryDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.IStructuredDataFactory;
import com.velrevia.lib.codec.data.IStructuredDataType;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.SubDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes data into one line of text and reads it back. Equal data gives equal strings.
 * <ul>
 * <li>null data: <code>null</code></li>
 * <li>elementary data: its string in double quotes, with <code>\</code> before each
 * <code>"</code> and <code>\</code></li>
 * <li>structured data: <code>{</code>entries separated by <code>,</code><code>}</code>, an entry
 * being a role alone (a flag that is set), <code>role=value</code> (a property) or
 * <code>role[value,value]</code> (children); <code>\</code> goes before each of
 * <code>\ " , = [ ] { }</code> in a role</li>
 * </ul>
 */
public class CanonicalStringCoDecForData {

	/**
	 * Written for null data and matched as a literal prefix when parsing. It is unquoted, so it
	 * cannot clash with an elementary value, which is always quoted.
	 */
	private static final String NULL = "null"; //$NON-NLS-1$
	/**
	 * Each of these characters is escaped inside a role, and an unescaped one ends a role when
	 * parsing. Example: the role a=b is written a\=b.
	 */
	private static final String CHARACTERS_TO_ESCAPE_IN_ROLES = "\\\",=[]{}"; //$NON-NLS-1$

	/* === ENCODING === */

	public static String encodeIntoCanonicalString(IDataType dataType, Object data) {
		final StringBuilder canonicalString = new StringBuilder();
		encode(dataType, data, canonicalString);
		return canonicalString.toString();
	}

	private static void encode(IDataType dataType, Object data, StringBuilder canonicalString) {
		final IDataType concreteDataType = dataType.getConcreteDataType();
		// Null is checked on the concrete type before anything else, so null data never reaches
		// getValueAsString or the role methods.
		if (concreteDataType.isNull(data)) {
			canonicalString.append(NULL);
			return;
		}
		// The kind is read from the given data type, while the cast and the work use its concrete
		// type, so a type that stands in for another must report that type's structure.
		final Class<? extends IDataType> type = dataType.getStructureType();
		if (IElementaryDataType.class.isAssignableFrom(type)) {
			final String value = ((IElementaryDataType) concreteDataType).getValueAsString(data);
			canonicalString.append('"');
			for (int i = 0; i < value.length(); i++) {
				final char c = value.charAt(i);
				// Only quote and backslash are escaped; other characters, line breaks included,
				// are copied as they are. Example: a"b\ becomes "a\"b\\".
				if (c == '"' || c == '\\') {
					canonicalString.append('\\');
				}
				canonicalString.append(c);
			}
			canonicalString.append('"');
		} else if (IStructuredDataType.class.isAssignableFrom(type)) {
			final IStructuredDataType structuredDataType = (IStructuredDataType) concreteDataType;
			canonicalString.append('{');
			boolean first = true;
			for (final IKey role : structuredDataType.getFlagAndPropertyAndChildRoles(data)) {
				final SubDataType subDataType = structuredDataType.getSubDataType(role);
				// A flag that is not set is left out entirely, so in text written here a bare role
				// always means a set flag. getSubDataType must return non-null for every role the
				// type lists.
				if (subDataType.isFlag() && !structuredDataType.isSet(data, role)) {
					continue;
				}
				// The separator goes before every written entry except the first, so skipped flags
				// leave no stray commas.
				if (!first) {
					canonicalString.append(',');
				}
				first = false;
				final String roleAsString = role.toCanonicalString();
				for (int i = 0; i < roleAsString.length(); i++) {
					final char c = roleAsString.charAt(i);
					if (CHARACTERS_TO_ESCAPE_IN_ROLES.indexOf(c) >= 0) {
						canonicalString.append('\\');
					}
					canonicalString.append(c);
				}
				if (subDataType.isProperty()) {
					canonicalString.append('=');
					encode(structuredDataType.getDataTypeOfPropertyOrChildren(data, role), structuredDataType.getProperty(data, role), canonicalString);
				} else if (subDataType.isChild()) {
					// An empty child list still writes the role, as role[]. Example: role tags
					// with children "a" and "b" gives tags["a","b"].
					final IDataType childDataType = structuredDataType.getDataTypeOfPropertyOrChildren(data, role);
					canonicalString.append('[');
					boolean firstChild = true;
					for (final Object child : structuredDataType.getChildren(data, role)) {
						if (!firstChild) {
							canonicalString.append(',');
						}
						firstChild = false;
						encode(childDataType, child, canonicalString);
					}
					canonicalString.append(']');
				}
			}
			canonicalString.append('}');
		} else {
			throw new IllegalArgumentException("Data type is neither elementary nor structured"); //$NON-NLS-1$
		}
	}

	/* === DECODING === */

	public static Object decodeFromCanonicalString(IDataType dataType, String canonicalString) throws EXDataLoadingException {
		final Parser parser = new Parser(canonicalString);
		final Node node = parser.parseValue();
		// The whole text must be consumed. Example: for "x"y, parsing stops at position 3 of 4, so
		// it fails here.
		if (parser.position != canonicalString.length()) {
			throw parser.failure("excess characters"); //$NON-NLS-1$
		}
		return decode(dataType, node);
	}

	/**
	 * A value as read: null, a string, or the entries of a structure.
	 */
	private static final class Node {

		final String string;
		final List<Entry> entries;

		Node(String string, List<Entry> entries) {
			this.string = string;
			this.entries = entries;
		}

		/**
		 * Only null text gives a node with neither field set; an empty string gives "" and an
		 * empty structure gives an empty list.
		 */
		boolean isNull() {
			return string == null && entries == null;
		}
	}

	private static final class Entry {

		final String role;
		final SubDataType subDataType;
		/**
		 * One value for a property, any number for children, none for a flag.
		 */
		final List<Node> values = new ArrayList<Node>();

		Entry(String role, SubDataType subDataType) {
			this.role = role;
			this.subDataType = subDataType;
		}
	}

	private static final class Parser {

		private final String text;
		/**
		 * Index of the next unread character; decodeFromCanonicalString checks it after parsing.
		 */
		int position = 0;

		Parser(String text) {
			this.text = text;
		}

		/**
		 * Returns rather than throws, so callers write throw failure(...). The message holds the
		 * current position and the whole text.
		 */
		EXDataLoadingException failure(String problem) {
			return new EXDataLoadingExceptionWithCause(new EXDecoderException("Malformed canonical string, " + problem + " at position " + position + ": " + text)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		/**
		 * Peeks without advancing. Reading past the end becomes a premature-end failure, which is
		 * how unclosed quotes, braces and brackets are reported.
		 */
		private char next() throws EXDataLoadingException {
			if (position >= text.length()) {
				throw failure("premature end"); //$NON-NLS-1$
			}
			return text.charAt(position);
		}

		private void expect(char c) throws EXDataLoadingException {
			if (next() != c) {
				throw failure("'" + c + "' expected"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			position++;
		}

		Node parseValue() throws EXDataLoadingException {
			final char c = next();
			if (c == '"') {
				position++;
				final StringBuilder string = new StringBuilder();
				// Inside quotes a backslash is dropped and the next character is taken as it is.
				// Example: "a\"b" yields a"b.
				while (next() != '"') {
					if (next() == '\\') {
						position++;
					}
					string.append(next());
					position++;
				}
				position++;
				return new Node(string.toString(), null);
			}
			if (c == '{') {
				position++;
				final List<Entry> entries = new ArrayList<Entry>();
				// {} gives an empty entry list; otherwise entries are read for as long as a comma
				// follows.
				if (next() != '}') {
					entries.add(parseEntry());
					while (next() == ',') {
						position++;
						entries.add(parseEntry());
					}
				}
				expect('}');
				return new Node(null, entries);
			}
			// null is matched as a prefix, so nullx parses as null. The x is then rejected, either
			// as excess characters at top level or as a missing separator inside a structure.
			if (text.startsWith(NULL, position)) {
				position += NULL.length();
				return new Node(null, null);
			}
			throw failure("value expected"); //$NON-NLS-1$
		}

		private Entry parseEntry() throws EXDataLoadingException {
			final StringBuilder role = new StringBuilder();
			// The role runs until an unescaped special character, and a backslash lets any
			// following character into it. Example: a\=b=... reads the role a=b. A role may be
			// empty, as in {="x"}.
			while (CHARACTERS_TO_ESCAPE_IN_ROLES.indexOf(next()) < 0 || next() == '\\') {
				if (next() == '\\') {
					position++;
				}
				role.append(next());
				position++;
			}
			final Entry entry;
			// The character after the role chooses the kind: = a property, [ children, anything
			// else a flag. That last character is left for the caller to check as , or }.
			if (next() == '=') {
				position++;
				entry = new Entry(role.toString(), SubDataType.IS_PROPERTY);
				entry.values.add(parseValue());
			} else if (next() == '[') {
				position++;
				entry = new Entry(role.toString(), SubDataType.IS_CHILD);
				if (next() != ']') {
					entry.values.add(parseValue());
					while (next() == ',') {
						position++;
						entry.values.add(parseValue());
					}
				}
				expect(']');
			} else {
				entry = new Entry(role.toString(), SubDataType.IS_FLAG);
			}
			return entry;
		}
	}

	private static Object decode(IDataType dataType, Node node) throws EXDataLoadingException {
		final IDataType concreteDataType = dataType.getConcreteDataType();
		// A null node goes to createNullDataElement before the kind is checked, so null is
		// accepted for both kinds.
		if (node.isNull()) {
			return concreteDataType.createNullDataElement();
		}
		final Class<? extends IDataType> type = dataType.getStructureType();
		if (IElementaryDataType.class.isAssignableFrom(type)) {
			// A structure or null-free node of the wrong shape fails as EXDataCreationFailed
			// instead of being converted.
			if (node.string == null) {
				throw new EXDataCreationFailed(new EXDecoderException("String expected for elementary data")); //$NON-NLS-1$
			}
			final IElementaryDataFactory dataFactory = ((IElementaryDataType) concreteDataType).createDataFactory();
			dataFactory.setCharacters(node.string);
			return dataFactory.createDataElement();
		} else if (IStructuredDataType.class.isAssignableFrom(type)) {
			if (node.entries == null) {
				throw new EXDataCreationFailed(new EXDecoderException("Structure expected for structured data")); //$NON-NLS-1$
			}
			final IStructuredDataType structuredDataType = (IStructuredDataType) concreteDataType;
			final IStructuredDataFactory dataFactory = structuredDataType.createDataFactory();
			for (final Entry entry : node.entries) {
				// A new Key for each entry; it matches the type's keys by canonical string.
				final IKey role = Key.getCanonicalKeyInstance(entry.role);
				try {
					final SubDataType subDataType = structuredDataType.getSubDataType(role);
					if (subDataType == null) {
						throw new EXUnknownFlagOrPropertyOrChildRoleForStructuredData(role);
					}
					// The kind written must be the type's kind for the role. Example: a bare role
					// that the type declares as a property fails with the message "is no IS_FLAG".
					if (subDataType != entry.subDataType) {
						throw new EXDataCreationFailed(new EXDecoderException("Role " + entry.role + " is no " + entry.subDataType)); //$NON-NLS-1$ //$NON-NLS-2$
					}
					if (subDataType.isFlag()) {
						dataFactory.setFlag(role);
					} else {
						// The type of the values comes from the factory, since no data object
						// exists yet to ask the structured type.
						final IDataType dataTypeOfPropertyOrChildren = dataFactory.getDataTypeOfPropertyOrChildren(role);
						for (final Node value : entry.values) {
							// A property's single value is added once, and children are added one
							// by one in written order.
							dataFactory.addPropertyOrChild(role, decode(dataTypeOfPropertyOrChildren, value));
						}
					}
				} catch (EXDataAssemblingFailed e) {
					// Assembling failures are unwrapped to their cause and rethrown as creation
					// failures unless the factory skips the role. This catch must come first,
					// because EXDataAssemblingFailed is itself an EXDataLoadingException.
					if (!dataFactory.isErroneousFlagOrPropertyOrChildToIgnore(role, e)) {
						throw new EXDataCreationFailed(e.getCausingException());
					}
				} catch (EXDataLoadingException e) {
					// Other failures, including an unknown role or a failed nested decode, are
					// rethrown unchanged unless the factory skips the role. Skipping also drops
					// the entry's remaining values, since the loop over them is inside the try.
					if (!dataFactory.isErroneousFlagOrPropertyOrChildToIgnore(role, e)) {
						throw e;
					}
				}
			}
			// Called once, after every entry has been offered or skipped.
			return dataFactory.createDataElement();
		} else {
			throw new IllegalArgumentException("Data type is neither elementary nor structured"); //$NON-NLS-1$
		}
	}
}
