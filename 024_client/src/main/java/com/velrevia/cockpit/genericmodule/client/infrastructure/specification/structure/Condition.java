/*
 * Holds an ordered list of ConditionTerm parts and finds them by position or ID. The constructor
 * numbers the terms from 1 in input order, then stores each one both in a list and in a map keyed
 * by getID().
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Condition extends AbstractModuleSpecificationPart {
  /**
   * ConditionTerm does not override getID(), so the keys come from the inherited implementation.
   * Terms with equal IDs leave only the later one here.
   */
  private final Map<String, ConditionTerm> conditionTermMap = new HashMap<String, ConditionTerm>();
  private final List<ConditionTerm> conditionTermList = new ArrayList<ConditionTerm>();
  
  public Condition(List<ConditionTerm> conditionTermList) {
    super();
    {
      int conditionTermListCounter = 1;
      for (ConditionTerm part : conditionTermList) {
        // The first term gets index 1, the second 2, and so on; the list keeps this order.
        part.setIndex(conditionTermListCounter);
        String partID = part.getID();
        this.conditionTermMap.put(partID, part);
        this.conditionTermList.add(part);
        conditionTermListCounter++;
      }
    }
  }
  
  public List<ConditionTerm> getConditionTermList() {
    // This is the internal list, not a copy.
    return this.conditionTermList;
  }
  
  public ConditionTerm getConditionTerm(String id) {
    return this.conditionTermMap.get(id);
  }
  
  public ConditionTerm getConditionTerm(int index) {
    // Zero-based: index 0 returns the term numbered 1.
    return getConditionTermList().get(index);
  }  

  public List<IModuleSpecificationPart> getChildren() {
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    children.addAll(getConditionTermList());
    return children;
  }

  public String getTypeID() {
    return "Condition";
  }
}
