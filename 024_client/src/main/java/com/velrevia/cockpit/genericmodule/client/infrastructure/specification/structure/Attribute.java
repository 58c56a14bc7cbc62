/*
 * Marker type that CalculatedAttribute and ChildrenIDFormatAttribute implement, with no added
 * methods.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

public interface Attribute extends IModuleSpecificationPart {
  //marker interface
}
