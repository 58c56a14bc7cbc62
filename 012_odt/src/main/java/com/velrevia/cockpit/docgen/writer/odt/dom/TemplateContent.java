/*
 * Holds the nodes of a document's main body and its master table elements, handing both out as
 * read-only views.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import java.util.Collection;
import java.util.Collections;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TemplateContent {
	
	private final Collection<Node> documentNucleus;
	private final Collection<Element> templateMasterTables;
	
	
	
	public TemplateContent(Collection<Node> documentNucleus, Collection<Element> templateMasterTables) {
		// Views, not copies: later changes to the passed collections still show through, and a
		// null argument throws NullPointerException.
		this.documentNucleus = Collections.unmodifiableCollection(documentNucleus);
		this.templateMasterTables = Collections.unmodifiableCollection(templateMasterTables);
	}
	
	

	public Collection<Node> getDocumentNucleus() {
		return documentNucleus;
	}
	

	public Collection<Element> getTemplateMasterTables() {
		return templateMasterTables;
	}
	
}
