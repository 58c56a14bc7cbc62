/*
 * Describes one participant of a module data relation by the participant's object type ID, a role
 * name and a cardinality string, all set in the constructor. ModuleDataRelationType collects
 * these, numbers them and keys them by getID, which this class inherits rather than deriving from
 * its own fields.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class MDRelationParticipant extends AbstractModuleSpecificationPart {
	private final String objectTypeIDOfParticipant;
	private final String participantRoleName;
	/**
	 * Held as a plain string; nothing here parses or checks it.
	 */
	private final String cardinality;
	
	public MDRelationParticipant (final String objectTypeIDOfParticipant, final String participantRoleName, final String cardinality) {
		this.objectTypeIDOfParticipant = objectTypeIDOfParticipant;
		this.participantRoleName = participantRoleName;
		this.cardinality = cardinality;
	}
	
	
	public String getObjectTypeIDOfParticipant() {
		return objectTypeIDOfParticipant;
	}
	
	public String getParticipantRoleName() {
		return participantRoleName;
	}
	
	public String getCardinality() {
		return cardinality;
	}	
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// No nested parts, so each call returns a new, empty list.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "MDRelationParticipant";
	}
}
