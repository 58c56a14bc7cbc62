/*
 * Additional-information entry with a label and an object type ID. Unlike AllChildrenEntry, it
 * overrides getID() to return that type ID.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class ChildrenOfTypeEntry extends AbstractModuleSpecificationPart
                                 implements AdditionalInformationElement {
  private final String label;
  private final String objectTypeID;
  
  public ChildrenOfTypeEntry(String label, String objectTypeID) {
    super();
    this.label = label;
    this.objectTypeID = objectTypeID;
  }
  
  public String getLabel() {
    return this.label;
  }
  
  public String getObjectTypeID() {
    return this.objectTypeID;
  }
  
  @Override
  public String getID() {
    // An AdditionalInformationSection keys this entry by object type. Two entries for the same
    // type leave only the later one reachable by ID or by type filter.
    return this.objectTypeID;
  }

  public List<IModuleSpecificationPart> getChildren() {
    // A leaf: a new empty list each call.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    return children;
  }

  public String getTypeID() {
    return "ChildrenOfTypeEntry";
  }

}
