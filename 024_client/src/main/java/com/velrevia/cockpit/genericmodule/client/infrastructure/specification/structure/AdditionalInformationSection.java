/*
 * Holds an ordered group of additional-information elements and gives access to them by position,
 * by ID or by runtime type. The constructor numbers the elements from 1 in the order they arrive.
 * It keeps each element in two places: a list that holds arrival order and a map keyed by the
 * element's ID. Position lookups read the list, while ID and type lookups read the map, so these
 * views can differ when IDs repeat.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdditionalInformationSection extends AbstractModuleSpecificationPart {
  /**
   * Keyed by getID(). If two elements share an ID, only the later one stays here, but both stay in
   * the list.
   */
  private final Map<String, AdditionalInformationElement> additionalInformationElementMap = new HashMap<String, AdditionalInformationElement>();
  private final List<AdditionalInformationElement> additionalInformationElementList = new ArrayList<AdditionalInformationElement>();
  
  public AdditionalInformationSection(List<AdditionalInformationElement> additionalInformationElementList) {
    super();
    {
      int additionalInformationElementListCounter = 1;
      // Numbering starts at 1, so the third element gets index 3. The cast needs each element to
      // extend AbstractModuleSpecificationPart; any other element throws ClassCastException and
      // stops construction.
      for (AdditionalInformationElement part : additionalInformationElementList) {
        ((AbstractModuleSpecificationPart)part).setIndex(additionalInformationElementListCounter);
        // The ID comes from the element's own getID(); ChildrenOfTypeEntry, for example, returns
        // its object type ID.
        String partID = part.getID();
        this.additionalInformationElementMap.put(partID, part);
        this.additionalInformationElementList.add(part);
        additionalInformationElementListCounter++;
      }
    }
  }
  
  public List<AdditionalInformationElement> getAdditionalInformationElementList() {
    // Returns the internal list itself, not a copy, so a caller's changes reach this section.
    return this.additionalInformationElementList;
  }
  
  public AdditionalInformationElement getAdditionalInformationElement(String id) {
    return this.additionalInformationElementMap.get(id);
  }
  
  public AdditionalInformationElement getAdditionalInformationElement(int index) {
    // The position is zero-based even though the stored indexes start at 1, so get(0) returns the
    // element numbered 1. An out-of-range value throws IndexOutOfBoundsException.
    return getAdditionalInformationElementList().get(index);
  }
  
  public <T extends AdditionalInformationElement> List<T> getAdditionalInformationElementListOfType(Class<T> type) {
    List<T> list = new ArrayList<T>(this.additionalInformationElementMap.size());
    for (AdditionalInformationElement child : this.additionalInformationElementMap.values()) {
      // isAssignableFrom also matches subtypes, so asking for an interface returns every element
      // that implements it.
      if(type.isAssignableFrom(child.getClass())) {
        list.add(type.cast(child));
      }
    }
    // Map iteration order is unspecified, so the matches go through the inherited
    // sortSpecificationPartList before they are returned.
    sortSpecificationPartList(list);
    return list;
  } 

  public List<IModuleSpecificationPart> getChildren() {
    // Builds a fresh list on each call, so a caller walking the tree can't add or remove stored
    // elements through it.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    children.addAll(getAdditionalInformationElementList());
    return children;
  }

  public String getTypeID() {
    return "AdditionalInformationSection";
  }
}
