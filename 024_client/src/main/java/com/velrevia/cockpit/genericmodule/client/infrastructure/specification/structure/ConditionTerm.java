/*
 * One term of a Condition: a type string, a value specification and a value pattern, all stored
 * unchanged. It is a leaf and keeps the inherited getID().
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class ConditionTerm extends AbstractModuleSpecificationPart {
  private final String conditionTermType;
  /**
   * Plain text; nothing here checks it against conditionTermType.
   */
  private final String valueSpecification;
  /**
   * Stored as given; it is not compiled or validated here.
   */
  private final String valuePattern;
  
  public ConditionTerm(String conditionTermType, String valueSpecification, String valuePattern) {
    super();
    this.conditionTermType = conditionTermType;
    this.valueSpecification = valueSpecification;
    this.valuePattern = valuePattern;
  }
  
  public String getConditionTermType() {
    return this.conditionTermType;
  }
  
  public String getValueSpecification() {
    return this.valueSpecification;
  }
  
  public String getValuePattern() {
    return this.valuePattern;
  }

  public List<IModuleSpecificationPart> getChildren() {
    // A new empty list on each call, as a term has no sub-parts.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    return children;
  }

  public String getTypeID() {
    return "ConditionTerm";
  }
}
