/*
 * Describes one side of a cross-module relation with five strings that are stored unchanged and
 * read back through getters. It does not override getID(). CrossModuleRelationType therefore keys
 * it by whatever the inherited getID() returns and numbers it by position through setIndex.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class CMRelationParticipant extends AbstractModuleSpecificationPart {
  private final String participantType;
  /**
   * Kept apart from getID(); the inherited ID, not this value, is the map key in
   * CrossModuleRelationType.
   */
  private final String iDOfParticipant;
  private final String participantModule;
  private final String participantRoleName;
  /**
   * Held as plain text; nothing here parses it or checks its range.
   */
  private final String cardinality;
  
  public CMRelationParticipant(String participantType, String iDOfParticipant, String participantModule, String participantRoleName, String cardinality) {
    super();
    this.participantType = participantType;
    this.iDOfParticipant = iDOfParticipant;
    this.participantModule = participantModule;
    this.participantRoleName = participantRoleName;
    this.cardinality = cardinality;
  }
  
  public String getParticipantType() {
    return this.participantType;
  }
  
  public String getIDOfParticipant() {
    return this.iDOfParticipant;
  }
  
  public String getParticipantModule() {
    return this.participantModule;
  }
  
  public String getParticipantRoleName() {
    return this.participantRoleName;
  }
  
  public String getCardinality() {
    return this.cardinality;
  }

  public List<IModuleSpecificationPart> getChildren() {
    // A leaf: a new empty list is returned each call.
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    return children;
  }

  public String getTypeID() {
    return "CMRelationParticipant";
  }

}
