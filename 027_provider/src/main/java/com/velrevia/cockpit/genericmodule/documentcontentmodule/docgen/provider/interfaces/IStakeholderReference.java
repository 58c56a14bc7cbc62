/*
 * Describes a named stakeholder reference and its parent container; the stakeholder comes back
 * from getStakeholder as a String, not an object.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IStakeholderReference extends IGenericModuleData {

	public String getName();

	public String getStakeholder();

	// -------------------------------- parent in composition (inverse)

	public boolean hasContainerParent();

	public IContainer getParentContainer();

}
