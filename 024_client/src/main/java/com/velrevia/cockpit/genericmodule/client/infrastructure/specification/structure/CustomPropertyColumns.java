/*
 * A column provider with no fields and no children. It stands in a column list beside Column
 * entries without listing any columns itself.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class CustomPropertyColumns extends AbstractModuleSpecificationPart
                                   implements ColumnProvider {

  public List<IModuleSpecificationPart> getChildren() {
    // Always a new empty list, so the specification tree treats this as a leaf.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    return children;
  }

  public String getTypeID() {
    return "CustomPropertyColumns";
  }

}
