package de.welreren.lib.util.html;

/**
 * An input field of a form.
 */
public class HTMLInput extends HTMLElement {

	private final String type;
	private final String name;
	private final String value;
	private final StringBuilder attributes = new StringBuilder();

	public HTMLInput(String type, String name, String value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	/**
	 * @param attribute written as it is, e.g. size="10"
	 */
	public HTMLInput addAttribute(String attribute) {
		attributes.append(' ').append(attribute);
		return this;
	}

	public String getHTMLText() {
		return "<input type=\"" + type + "\" name=\"" + escapeAttribute(name) + "\" value=\"" + escapeAttribute(value) + "\"" + attributes + ">";
	}
}
