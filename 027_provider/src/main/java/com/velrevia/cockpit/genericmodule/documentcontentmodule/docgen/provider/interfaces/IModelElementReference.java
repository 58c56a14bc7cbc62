/*
 * Describes a named model element reference and its parent container; unlike the other reference
 * types, it has no getter for the item it refers to.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IModelElementReference extends IGenericModuleData {

	public String getName();

	// -------------------------------- parent in composition (inverse)

	public boolean hasContainerParent();

	public IContainer getParentContainer();

}
