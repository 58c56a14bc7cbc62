package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies an ObjectType's permission management.
 */
public class PermissionManagement extends AbstractModuleSpecificationPart {
	/**
	 * Both flags are final, so the settings cannot change after construction.
	 */
	private final boolean enabledViaOwnObjects;
	private final boolean enabledViaAncestorObjects;
	
	/**
	 * Constructor
	 * @param enabledViaOwnObjects <code>true</code> iff permission management via own objects is enabled. <code>false</code> otherwise.
	 * @param enabledViaAncestorObjects <code>true</code> iff permission management via ancestor objects is enabled. <code>false</code> otherwise.
	 */
	public PermissionManagement(boolean enabledViaOwnObjects, boolean enabledViaAncestorObjects) {
		// The two flags are independent; all four combinations are accepted, including both false.
		this.enabledViaOwnObjects = enabledViaOwnObjects;		
		this.enabledViaAncestorObjects = enabledViaAncestorObjects;
	}
	
	/**
	 * Returns <code>true</code> iff permission management via own objects is enabled. <code>false</code> otherwise.
	 * @return <code>true</code> iff permission management via own objects is enabled. <code>false</code> otherwise.
	 */
	public boolean isEnabledViaOwnObjects() {
		return enabledViaOwnObjects;
	}
	
	/**
	 * Returns <code>true</code> iff permission management via ancestor objects is enabled. <code>false</code> otherwise.
	 * @return <code>true</code> iff permission management via ancestor objects is enabled. <code>false</code> otherwise.
	 */
	public boolean isEnabledViaAncestorObjects() {
		return enabledViaAncestorObjects;
	}
	

	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on each call; permission management is always a leaf part.
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// PermissionManagement has no children
		return children;
	}
	
	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "PermissionManagement";		
	/**
	 * Every PermissionManagement instance reports this same constant type ID.
	 */
	public String getTypeID() {
		return TYPE_ID;
	}
}
