package de.welreren.lib.util.html;

/**
 * A piece of an HTML page that writes itself as HTML text.
 */
public abstract class HTMLElement {

	public abstract String getHTMLText();

	static String escapeAttribute(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
