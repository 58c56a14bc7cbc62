/*
 * Marker type shared by Column and CustomPropertyColumns, with no methods beyond
 * IModuleSpecificationPart.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

public interface ColumnProvider extends IModuleSpecificationPart {
  //marker interface
}
