package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies an ObjectType's relation additional information element.
 */
public class RelationEntry extends AbstractModuleSpecificationPart implements AdditionalInformationElement {
	private final String iDOfRelation;
	private final String direction;
	
	/**
	 * Constructor.
	 * @param iDOfRelation The ID of the relation.
	 * @param direction an enumeration indicating the relation's direction.
	 */
	public RelationEntry(String iDOfRelation, String direction) {
		// The relation ID is stored unchecked and may be null.
		this.iDOfRelation = iDOfRelation;
		// The direction is kept as a plain string; nothing here checks it against a fixed set of
		// values.
		this.direction = direction;
	}
	
	/**
	 * Returns the ID of the relation.
	 * @return the ID of the relation.
	 */
	public String getIDOfRelation() {
		return iDOfRelation;
	}
	
	/**
	 * Returns an enumeration indicating the relation's direction. 
	 * @return an enumeration indicating the relation's direction.
	 */
	public String getDirection() {
		return direction;
	}
	
	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on each call; a RelationEntry is always a leaf.
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// RelationEntry has no children
		return children;
	}
	
	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "RelationEntry";		
	public String getTypeID() {
		return TYPE_ID;
	}
}
