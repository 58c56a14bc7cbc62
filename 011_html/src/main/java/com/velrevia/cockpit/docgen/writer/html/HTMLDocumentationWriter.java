/*
 * Binds the abstract HTML writer to the preference-driven HTML configurator.
 */
package com.velrevia.cockpit.docgen.writer.html;

public class HTMLDocumentationWriter extends AbstractHTMLDocumentationWriter {

	public HTMLDocumentationWriter() {
		super(new HTMLDocBook2HTMLConfigurator());
	}
}
