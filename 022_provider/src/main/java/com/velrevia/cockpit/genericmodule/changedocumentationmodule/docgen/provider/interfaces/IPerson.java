/*
 * Holds one person value as a string and links back to the IGroupofPerson that contains it.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IPerson extends IGenericModuleData {

	String getPerson();

	boolean hasGroupofPersonParent();

	IGroupofPerson getParentGroupofPerson();

}
