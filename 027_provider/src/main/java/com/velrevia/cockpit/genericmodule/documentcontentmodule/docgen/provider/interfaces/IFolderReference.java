/*
 * Describes a named folder reference with a parent container; the referenced folder comes back
 * from getFolder as a String, not as an IFolder.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IFolderReference extends IGenericModuleData {

	public String getName();

	public String getFolder();

	// -------------------------------- parent in composition (inverse)

	public boolean hasContainerParent();

	public IContainer getParentContainer();

}
