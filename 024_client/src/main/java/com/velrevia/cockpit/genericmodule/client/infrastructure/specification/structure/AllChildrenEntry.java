/*
 * Leaf additional-information element that carries only a label. It keeps the inherited getID()
 * and has no children.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class AllChildrenEntry extends AbstractModuleSpecificationPart
                              implements AdditionalInformationElement {
  /**
   * Stored as given; null is not checked.
   */
  private final String label;
  
  public AllChildrenEntry(String label) {
    super();
    this.label = label;
  }
  
  public String getLabel() {
    return this.label;
  }

  public List<IModuleSpecificationPart> getChildren() {
    // A new empty list on each call marks this as a leaf for anything walking the specification
    // tree.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    return children;
  }

  public String getTypeID() {
    return "AllChildrenEntry";
  }

}
