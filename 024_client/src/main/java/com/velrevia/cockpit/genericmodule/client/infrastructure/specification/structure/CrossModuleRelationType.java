/*
 * Describes a relation type that spans modules, with an ID, a name and ordered participants. The
 * constructor numbers each participant from 1. It keeps them in a list for lookup by position and
 * in a map keyed by participant ID. getID() returns the relation type ID, and getChildren exposes
 * the participants for tree walks.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossModuleRelationType extends AbstractModuleSpecificationPart
                                     implements RelationType {
  private final String relationTypeID;
  private final String relationTypeName;
  /**
   * Keyed by each participant's inherited getID(). Participants with equal IDs leave only the
   * later one, while the list keeps all of them.
   */
  private final Map<String, CMRelationParticipant> cMRelationParticipantMap;
  private final List<CMRelationParticipant> cMRelationParticipantList;
  
  public CrossModuleRelationType(String relationTypeID, String relationTypeName, List<CMRelationParticipant> cMRelationParticipantList) {
    super();
    this.relationTypeID = relationTypeID;
    this.relationTypeName = relationTypeName;
    this.cMRelationParticipantMap = new HashMap<String, CMRelationParticipant>();
    this.cMRelationParticipantList = new ArrayList<CMRelationParticipant>();
    {
      int cMRelationParticipantListCounter = 1;
      // The first participant gets index 1. setIndex runs before the participant is stored, so
      // both collections see the index already set.
      for (CMRelationParticipant part : cMRelationParticipantList) {
        part.setIndex(cMRelationParticipantListCounter);
        String partID = part.getID();
        this.cMRelationParticipantMap.put(partID, part);
        this.cMRelationParticipantList.add(part);
        cMRelationParticipantListCounter++;
      }
    }
  }
  
  public String getRelationTypeID() {
    return this.relationTypeID;
  }
  
  public String getRelationTypeName() {
    return this.relationTypeName;
  }
  
  public List<CMRelationParticipant> getCMRelationParticipantList() {
    // Returns the internal list, not a copy.
    return this.cMRelationParticipantList;
  }
  
  public CMRelationParticipant getCMRelationParticipant(String id) {
    return this.cMRelationParticipantMap.get(id);
  }
  
  public CMRelationParticipant getCMRelationParticipant(int index) {
    // Zero-based, so get(1) returns the participant numbered 2. Out-of-range values throw
    // IndexOutOfBoundsException.
    return getCMRelationParticipantList().get(index);
  }  
  
  @Override
  public String getID() {
    // The relation type ID becomes the part ID.
    return this.relationTypeID;
  }

  public List<IModuleSpecificationPart> getChildren() {
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    // A new list of the same participant objects, built on each call.
    children.addAll(getCMRelationParticipantList());
    return children;
  }

  public String getTypeID() {
    return "CrossModuleRelationType";
  }

}
