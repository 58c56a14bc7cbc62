/*
 * Groups AdditionalInformationSection objects in order and finds them by position or by ID. The
 * constructor numbers the sections from 1 as they arrive, then puts each one in a list, which
 * keeps that order, and in a map keyed by getID(). getChildren exposes the list to generic tree
 * walks.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdditionalInformationSegment extends AbstractModuleSpecificationPart {
  /**
   * Sections that share an ID collapse to the later one here, while the list keeps both.
   */
  private final Map<String, AdditionalInformationSection> additionalInformationSectionMap = new HashMap<String, AdditionalInformationSection>();
  private final List<AdditionalInformationSection> additionalInformationSectionList = new ArrayList<AdditionalInformationSection>();
  
  public AdditionalInformationSegment(List<AdditionalInformationSection> additionalInformationSectionList) {
    super();
    {
      int additionalInformationSectionListCounter = 1;
      // No cast is needed here, because AdditionalInformationSection extends
      // AbstractModuleSpecificationPart directly. The first section gets index 1.
      for (AdditionalInformationSection part : additionalInformationSectionList) {
        part.setIndex(additionalInformationSectionListCounter);
        String partID = part.getID();
        this.additionalInformationSectionMap.put(partID, part);
        this.additionalInformationSectionList.add(part);
        additionalInformationSectionListCounter++;
      }
    }
  }
  
  public List<AdditionalInformationSection> getAdditionalInformationSectionList() {
    // This is the internal list, not a copy.
    return this.additionalInformationSectionList;
  }
  
  public AdditionalInformationSection getAdditionalInformationSection(String id) {
    return this.additionalInformationSectionMap.get(id);
  }
  
  public AdditionalInformationSection getAdditionalInformationSection(int index) {
    // Zero-based: index 0 returns the section numbered 1. Values out of range throw
    // IndexOutOfBoundsException.
    return getAdditionalInformationSectionList().get(index);
  }  

  public List<IModuleSpecificationPart> getChildren() {
    // A new list each call holding the same section objects.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    children.addAll(getAdditionalInformationSectionList());
    return children;
  }

  public String getTypeID() {
    return "AdditionalInformationSegment";
  }
}
