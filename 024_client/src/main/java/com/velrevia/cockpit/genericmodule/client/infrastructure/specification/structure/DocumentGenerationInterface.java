package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

/**
 * GenericInterface implements this; LegacyInterface does not.
 */
public interface DocumentGenerationInterface extends IModuleSpecificationPart {
	// Marker interface for the part child of DocumentGeneration.
}
