/*
 * Declares an item with a name, a description as a list of strings, relevance as text, and an
 * IFolder parent guarded by hasFolderParent.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IWeakness extends IGenericModuleData {

	// basic stuff
	public String getName();

	public List<String> getDescription();

	public String getRelevance();

	// hierarchy
	boolean hasFolderParent();

	IFolder getParentFolder();

}
