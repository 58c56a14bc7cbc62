/*
 * Column content that names an object type and one of its attributes, plus a flag for sorting. It
 * is a leaf whose ID is the object type, which is how Column keys it.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class AttributeColumnContent extends AbstractModuleSpecificationPart
                                    implements ColumnContent {
  private final String objectTypeID;
  /**
   * Not part of the ID, so it plays no role in Column's ID lookup.
   */
  private final String attributeID;
  private final boolean sortingEnabled;
  
  public AttributeColumnContent(String objectTypeID, String attributeID, boolean sortingEnabled) {
    super();
    this.objectTypeID = objectTypeID;
    this.attributeID = attributeID;
    this.sortingEnabled = sortingEnabled;
  }
  
  public String getObjectTypeID() {
    return this.objectTypeID;
  }
  
  public String getAttributeID() {
    return this.attributeID;
  }
  
  public boolean isSortingEnabled() {
    return this.sortingEnabled;
  }
  
  @Override
  public String getID() {
    // Returns the object type, not the attribute. In a Column, two contents for the same object
    // type with different attributes share one map key, and the later one hides the earlier one
    // from getColumnContent(String).
    return this.objectTypeID;
  }

  public List<IModuleSpecificationPart> getChildren() {
    // A leaf: a new empty list each call.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    return children;
  }

  public String getTypeID() {
    return "AttributeColumnContent";
  }

}
