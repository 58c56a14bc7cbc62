/*
 * Describes a named role reference and its parent container; the role is returned by getRole as a
 * String rather than as an object.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IRoleReference extends IGenericModuleData {

	public String getName();

	public String getRole();

	// -------------------------------- parent in composition (inverse)

	public boolean hasContainerParent();

	public IContainer getParentContainer();

}
