/*
 * Callback through which a decoded specification part is handed to the object above it.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

public interface IModuleSpecificationPartXMLFactoryParent {
	public void addChildPart(String elementName, IModuleSpecificationPart part); 
}
