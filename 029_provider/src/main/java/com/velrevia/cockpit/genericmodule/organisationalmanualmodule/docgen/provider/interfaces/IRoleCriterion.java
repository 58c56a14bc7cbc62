/*
 * Describes one role criterion: an ID, a name, a type string, description lines and a getIDandName
 * string. It has an optional parent IFolder, which hasFolderParent reports.
 */
package com.velrevia.cockpit.genericmodule.organisationalmanualmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IRoleCriterion extends IGenericModuleData {

	public String getID();

	public String getName();

	public List<String> getDescription();

	public String getType();

	public String getIDandName();


	public boolean hasFolderParent();

	public IFolder getParentFolder();
}
