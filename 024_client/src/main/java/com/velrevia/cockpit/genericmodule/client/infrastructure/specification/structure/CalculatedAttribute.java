/*
 * Specifies a computed attribute: its ID and name, a calculation type, three free parameters and a
 * status-icon setting. All of these are strings stored as given. Its ID is the attribute ID, and
 * as a leaf it returns no children.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class CalculatedAttribute extends AbstractModuleSpecificationPart
                                 implements Attribute {
  private final String attributeID;
  private final String attributeName;
  /**
   * Selects how the three parameters are read; this class only stores it.
   */
  private final String calculationTypeID;
  /**
   * The three positional parameters are opaque strings here and may be null; nothing checks them
   * against calculationTypeID.
   */
  private final String parameter1;
  private final String parameter2;
  private final String parameter3;
  /**
   * Stored as one string; nothing here splits or parses it.
   */
  private final String statusDependentIcons;
  
  public CalculatedAttribute(String attributeID, String attributeName, String calculationTypeID, String parameter1, String parameter2, String parameter3, String statusDependentIcons) {
    super();
    this.attributeID = attributeID;
    this.attributeName = attributeName;
    this.calculationTypeID = calculationTypeID;
    this.parameter1 = parameter1;
    this.parameter2 = parameter2;
    this.parameter3 = parameter3;
    this.statusDependentIcons = statusDependentIcons;
  }
  
  public String getAttributeID() {
    return this.attributeID;
  }
  
  public String getAttributeName() {
    return this.attributeName;
  }
  
  public String getCalculationTypeID() {
    return this.calculationTypeID;
  }
  
  public String getParameter1() {
    return this.parameter1;
  }
  
  public String getParameter2() {
    return this.parameter2;
  }
  
  public String getParameter3() {
    return this.parameter3;
  }
  
  public String getStatusDependentIcons() {
    return this.statusDependentIcons;
  }
  
  @Override
  public String getID() {
    // The attribute ID doubles as the part ID, so it is what ID-keyed maps use for this attribute.
    return this.attributeID;
  }

  public List<IModuleSpecificationPart> getChildren() {
    // A new empty list on each call, since a calculated attribute has no sub-parts.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    return children;
  }

  public String getTypeID() {
    return "CalculatedAttribute";
  }

}
