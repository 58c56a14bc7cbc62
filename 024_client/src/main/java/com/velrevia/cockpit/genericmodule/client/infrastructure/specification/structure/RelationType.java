package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

/**
 * Specifies a relation type.
 */
public interface RelationType 
	extends
		IModuleSpecificationPart
{
}
