/*
 * Marker type for the parts an AdditionalInformationSection can hold; it adds nothing to
 * IModuleSpecificationPart.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

public interface AdditionalInformationElement extends IModuleSpecificationPart {
  //marker interface
}
