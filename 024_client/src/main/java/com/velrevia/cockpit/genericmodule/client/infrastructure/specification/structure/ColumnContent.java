/*
 * Marker type for the parts a Column may contain; AttributeColumnContent implements it.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

public interface ColumnContent extends IModuleSpecificationPart {
  //marker interface
}
