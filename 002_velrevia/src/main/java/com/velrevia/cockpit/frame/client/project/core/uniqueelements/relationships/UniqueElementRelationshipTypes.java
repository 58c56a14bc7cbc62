/*
 * Defines one shared instance of each relationship type and collects them in
 * ALL_RELATIONSHIP_TYPES, which the static block fills in the order access, causality,
 * containment.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import java.util.ArrayList;
import java.util.Collection;

public class UniqueElementRelationshipTypes {
	
	public static final UEAccessRelationshipType ACCESS = new UEAccessRelationshipType();
	public static final UECausalityRelationshipType CAUSALITY = new UECausalityRelationshipType();
	public static final UEContainmentRelationshipType CONTAINMENT = new UEContainmentRelationshipType();
	
	/**
	 * A plain mutable ArrayList, filled once when the class is initialized.
	 */
	public static final Collection<IUniqueElementRelationshipType> ALL_RELATIONSHIP_TYPES = new ArrayList<IUniqueElementRelationshipType>();
	
    static {
    	ALL_RELATIONSHIP_TYPES.add(ACCESS);
    	ALL_RELATIONSHIP_TYPES.add(CAUSALITY);
    	ALL_RELATIONSHIP_TYPES.add(CONTAINMENT);
    }	
	
	
	
}
