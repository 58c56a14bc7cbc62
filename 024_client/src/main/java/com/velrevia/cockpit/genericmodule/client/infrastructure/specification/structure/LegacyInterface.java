/*
 * Keeps the names of an interface file and an implementation file as a childless specification
 * node; the names are stored as given and are never opened or checked. Unlike GenericInterface it
 * does not implement DocumentGenerationInterface, so it cannot be passed to DocumentGeneration.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class LegacyInterface extends AbstractModuleSpecificationPart {

	private final String interfaceFile;
	private final String implementationFile;

	public LegacyInterface(String interfaceFile, String implementationFile) {
		super();

		this.interfaceFile = interfaceFile;
		this.implementationFile = implementationFile;
	}

	public String getInterfaceFile() {
		return interfaceFile;
	}

	public String getImplementationFile() {
		return implementationFile;
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		return children;
	}

	@Override
	public String getTypeID() {
		return "LegacyInterface";
	}
}
