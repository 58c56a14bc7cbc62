/*
 * Declares an item with a name, a description as a list of strings, probability and impact as
 * text, and an IFolder parent guarded by hasFolderParent.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IThreat extends IGenericModuleData {

	// basic stuff
	String getName();

	List<String> getDescription();

	String getProbability();

	String getImpact();

	// hierarchy
	boolean hasFolderParent();

	IFolder getParentFolder();

}
