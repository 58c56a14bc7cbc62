/*
 * A stateless leaf implementing DocumentGenerationInterface, so a DocumentGeneration node can hold
 * it as its child. It is told apart from other parts only by its fixed type ID.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class GenericInterface extends AbstractModuleSpecificationPart implements DocumentGenerationInterface {

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		return children;
	}

	@Override
	public String getTypeID() {
		return "GenericInterface";
	}
}
