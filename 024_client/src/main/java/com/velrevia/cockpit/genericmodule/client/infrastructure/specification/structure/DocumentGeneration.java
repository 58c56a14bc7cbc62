/*
 * Wraps a single document generation interface as the only child of a specification node; the node
 * carries no data of its own beyond its fixed type ID.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class DocumentGeneration extends AbstractModuleSpecificationPart {

	private final DocumentGenerationInterface documentGenerationInterface;

	public DocumentGeneration(DocumentGenerationInterface documentGenerationInterface) {
		super();
		this.documentGenerationInterface = documentGenerationInterface;
	}

	public DocumentGenerationInterface getDocumentGenerationInterface() {
		return documentGenerationInterface;
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// The list is rebuilt on every call and always holds exactly one entry, which is null if
		// the constructor received null.
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		children.add(documentGenerationInterface);
		return children;
	}

	@Override
	public String getTypeID() {
		return "DocumentGeneration";
	}
}
