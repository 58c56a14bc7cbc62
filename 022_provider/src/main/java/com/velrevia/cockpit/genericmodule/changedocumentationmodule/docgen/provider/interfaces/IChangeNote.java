/*
 * Exposes a change note's text as a list of strings, its object type name, and its parent change,
 * with hasChangeParent reporting whether a parent exists.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IChangeNote extends IGenericModuleData {
	
	public List<String> getText();
	
	public String getObjectTypeName();
	
	public boolean hasChangeParent();
	public IChange getParentChange();
}
