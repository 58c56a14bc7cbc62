/*
 * Pairs a document container with the UID of a unique element it is linked to, so it can be passed
 * wherever an IDocumentContainer is expected. The project, type and container UIDs are read from
 * the wrapped container, so a container must be set before those getters are called.
 */
package com.velrevia.cockpit.documentmodule.client.gui.linkviewcontribution;

import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.IDocumentContainer;

public class DocumentContainerWithLinkedUE implements IDocumentContainer {

	/**
	 * Kept apart from the container; none of the forwarded getters read it.
	 */
	private String uniqueElementId;
	private DocumentContainer documentContainer;
	
	public DocumentContainerWithLinkedUE(DocumentContainer container, String ueUid) {
		documentContainer = container;
		uniqueElementId = ueUid;
	}
	
	public void setUniqueElementId(String uniqueElementId) {
		this.uniqueElementId = uniqueElementId;
	}
	public String getUniqueElementId() {
		return uniqueElementId;
	}
	
	public void setDocumentContainer(DocumentContainer documentContainer) {
		this.documentContainer = documentContainer;
	}
	public DocumentContainer getDocumentContainer() {
		return documentContainer;
	}

	public String getProjectUID() {
		return documentContainer.getProjectUID();
	}

	public String getTypeID() {
		return documentContainer.getTypeID();
	}

	public String getUID() {
		return documentContainer.getUID();
	}

}
