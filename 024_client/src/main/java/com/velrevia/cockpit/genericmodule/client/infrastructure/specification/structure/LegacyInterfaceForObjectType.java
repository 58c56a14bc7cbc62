/*
 * Stores an object type ID with an interface file and an implementation file as a leaf node of the
 * specification tree, all fixed at construction. The object type ID is this node's identity, since
 * getID returns it as well as its own getter does.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class LegacyInterfaceForObjectType extends AbstractModuleSpecificationPart {
	private final String objectTypeID;
	private final String interfaceFile;
	private final String implementationFile;
	
	public LegacyInterfaceForObjectType (final String objectTypeID, final String interfaceFile, final String implementationFile) {
		this.objectTypeID = objectTypeID;
		this.interfaceFile = interfaceFile;
		this.implementationFile = implementationFile;
	}
	
	
	public String getObjectTypeID() {
		return objectTypeID;
	}
	
	public String getInterfaceFile() {
		return interfaceFile;
	}
	
	public String getImplementationFile() {
		return implementationFile;
	}
	
	/**
	 * Two instances with the same object type ID therefore share an ID; in a map keyed by getID,
	 * such as those built in ModuleDataSpecification, the later one would replace the earlier.
	 */
	@Override
	public String getID() {
		return objectTypeID;
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// Leaf node: each call returns a new, empty list.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "LegacyInterfaceForObjectType";
	}
}
