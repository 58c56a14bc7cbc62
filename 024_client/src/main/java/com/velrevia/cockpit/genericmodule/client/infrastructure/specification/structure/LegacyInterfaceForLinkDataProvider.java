/*
 * Holds the names of an interface file and an implementation file as one leaf node of a module
 * specification tree, with both values set once in the constructor and only read afterwards. The
 * node reports no children and a fixed type ID, and it does not override getID, so its ID comes
 * from the base class.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class LegacyInterfaceForLinkDataProvider extends AbstractModuleSpecificationPart {
	private final String interfaceFile;
	private final String implementationFile;
	
	public LegacyInterfaceForLinkDataProvider (final String interfaceFile, final String implementationFile) {
		this.interfaceFile = interfaceFile;
		this.implementationFile = implementationFile;
	}
	
	
	public String getInterfaceFile() {
		return interfaceFile;
	}
	
	public String getImplementationFile() {
		return implementationFile;
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on every call, so callers may change it without affecting this
		// node.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "LegacyInterfaceForLinkDataProvider";
	}
}
