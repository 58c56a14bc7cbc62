/*
 * Describes a named text reference and its parent container; getReferenceto returns the IText
 * object, so the text's ID, name and description can be reached from the reference.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface ITextReference extends IGenericModuleData {

	public String getName();

	// -------------------------------- parent in composition (inverse)

	public boolean hasContainerParent();

	public IContainer getParentContainer();

	// -------------------------------- Deep links

	public IText getReferenceto();
}
