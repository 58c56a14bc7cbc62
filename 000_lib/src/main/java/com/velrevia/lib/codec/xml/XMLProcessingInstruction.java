/*
 * Holds a processing instruction's target and data; toString shows it as written in XML, e.g.
 * target "a" with data "b" gives <?a b?>, with empty data <?a?>.
 */
package com.velrevia.lib.codec.xml;

/**
 * An XML processing instruction: target and data.
 */
public final class XMLProcessingInstruction {

	private final String target;
	private final String data;

	public XMLProcessingInstruction(String target, String data) {
		this.target = target;
		this.data = data;
	}

	public String getTarget() {
		return target;
	}

	public String getData() {
		return data;
	}

	public String toString() {
		return "<?" + target + (data == null || data.length() == 0 ? "" : " " + data) + "?>";
	}
}
