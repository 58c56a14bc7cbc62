/*
 * Wraps added elements in html, head and body tags; the title is inserted unescaped, as HTML text.
 */
package de.welreren.lib.util.html;

/**
 * A whole HTML page with a title.
 */
public class HTMLPage extends HTMLContainer {

	private String title = "";

	public void setTitle(String title) {
		this.title = title;
	}

	public void addContent(HTMLElement element) {
		add(element);
	}

	protected String getStartTag() {
		return "<html><head><title>" + title + "</title></head><body>";
	}

	protected String getEndTag() {
		return "</body></html>";
	}
}
