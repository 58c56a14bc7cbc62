/*
 * Describes a named picture reference and its parent container; getReferenceto returns the
 * IPicture object itself, the reverse of IPicture.getUsedbys.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IPictureReference extends IGenericModuleData {

	public String getName();

	// -------------------------------- parent in composition (inverse)

	public boolean hasContainerParent();

	public IContainer getParentContainer();

	// -------------------------------- Deep links

	public IPicture getReferenceto();

}
