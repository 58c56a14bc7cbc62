/*
 * Attribute specification tied to a child object type, holding an attribute ID, a name and that
 * type ID. Its part ID is the attribute ID, and it has no children.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class ChildrenIDFormatAttribute extends AbstractModuleSpecificationPart
                                       implements Attribute {
  private final String attributeID;
  private final String attributeName;
  /**
   * Stored unchanged; it does not affect getID().
   */
  private final String childObjectTypeID;
  
  public ChildrenIDFormatAttribute(String attributeID, String attributeName, String childObjectTypeID) {
    super();
    this.attributeID = attributeID;
    this.attributeName = attributeName;
    this.childObjectTypeID = childObjectTypeID;
  }
  
  public String getAttributeID() {
    return this.attributeID;
  }
  
  public String getAttributeName() {
    return this.attributeName;
  }
  
  public String getChildObjectTypeID() {
    return this.childObjectTypeID;
  }
  
  @Override
  public String getID() {
    // The attribute ID, not the child object type, identifies this part.
    return this.attributeID;
  }

  public List<IModuleSpecificationPart> getChildren() {
    // A leaf: a new empty list each call.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    return children;
  }

  public String getTypeID() {
    return "ChildrenIDFormatAttribute";
  }

}
