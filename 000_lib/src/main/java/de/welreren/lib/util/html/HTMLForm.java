package de.welreren.lib.util.html;

/**
 * A form sent to an address with a method ("get" or "post").
 */
public class HTMLForm extends HTMLContainer {

	private final String action;
	private final String method;

	public HTMLForm(String action, String method) {
		this.action = action;
		this.method = method;
	}

	public void addElement(HTMLElement element) {
		add(element);
	}

	protected String getStartTag() {
		return "<form action=\"" + escapeAttribute(action) + "\" method=\"" + method + "\">";
	}

	protected String getEndTag() {
		return "</form>";
	}
}
