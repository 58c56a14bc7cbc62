/*
 * Defines one entry of a list of values, with an ID, code, label, description lines and a combined
 * ID-and-code string. Its parent is an IListofValues, not a folder.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IValue  extends IGenericModuleData{

	public String getID();
	
	public String getCode();
	
	public String getLabel();
	
	public List<String> getDescription();
	
	public String getIDandCode();
	
	public boolean hasListofValuesParent();
	
	public IListofValues getParentListofValues();
	
}
