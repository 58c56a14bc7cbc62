package com.velrevia.lib.codec.xml;

/**
 * How XML is written: indented or not; line breaks and tabs within content escaped as character
 * references (so that they survive reading) or written as they are.
 */
public enum XMLFormatMode {
	WITH_INDENTION,
	WITHOUT_INDENTION,
	WITHOUT_INDENTION_DONT_ESCAPE_CRLFTAB_WITHIN_CONTENT
}
