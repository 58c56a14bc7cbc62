package de.welreren.lib.util.html;

import java.util.ArrayList;
import java.util.List;

/**
 * An element written as its start tag, its contents in order and its end tag.
 */
abstract class HTMLContainer extends HTMLElement {

	private final List<HTMLElement> contents = new ArrayList<HTMLElement>();

	protected void add(HTMLElement element) {
		contents.add(element);
	}

	protected abstract String getStartTag();

	protected abstract String getEndTag();

	public String getHTMLText() {
		StringBuilder html = new StringBuilder(getStartTag());
		for (HTMLElement element : contents) {
			html.append(element.getHTMLText());
		}
		return html.append(getEndTag()).toString();
	}
}
