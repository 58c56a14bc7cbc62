/*
 * Describes a named plan reference and its parent container; the plan is returned by getPlan as a
 * String rather than as an object.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IPlanReference extends IGenericModuleData {

	public String getName();

	public String getPlan();

	// -------------------------------- parent in composition (inverse)

	public boolean hasContainerParent();

	public IContainer getParentContainer();

}
