package de.welreren.lib.util.html;

/**
 * HTML text written as it is given.
 */
public class HTMLText extends HTMLElement {

	private final String text;

	public HTMLText(String text) {
		this.text = text;
	}

	public String getHTMLText() {
		return text;
	}
}
