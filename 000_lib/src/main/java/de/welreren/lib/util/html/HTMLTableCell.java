package de.welreren.lib.util.html;

/**
 * A cell of a table row holding HTML text and elements.
 */
public class HTMLTableCell extends HTMLContainer {

	private String attributes;

	public HTMLTableCell() {
	}

	public HTMLTableCell(String text) {
		addContent(text);
	}

	public HTMLTableCell(HTMLElement element) {
		addContent(element);
	}

	public void addContent(String text) {
		add(new HTMLText(text));
	}

	public void addContent(HTMLElement element) {
		add(element);
	}

	/**
	 * @param attributes written as they are into the start tag, e.g. align="right"
	 */
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	protected String getStartTag() {
		return attributes == null ? "<td>" : "<td " + attributes + ">";
	}

	protected String getEndTag() {
		return "</td>";
	}
}
