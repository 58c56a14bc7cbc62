/*
 * Defines a list of values with an ID, type, process, a combined ID-and-type string, an optional
 * parent folder, value children and related fields.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IListofValues extends IGenericModuleData{

	public String getID();
	
	public String getType();
	
	public String getProcess();
	
	public String getIDandType();
	
	public boolean hasFolderParent();
	
	public IFolder getParentFolder();
	
	public boolean hasValueChildren();
	
	public List<? extends IValue> getValueChildren();
	
	/**
	 * These overloads take a link index or a title rather than a link name, and implementations
	 * decide how each one filters.
	 */
	public List<? extends IValue> getValueChildren(int linkIndex);
	
	public List<? extends IValue> getValueChildren(String title);
	
	public List<? extends IField> getFields();
	
	public List<? extends IField> getFields(int linkIndex);
	
	public List<? extends IField> getFields(String title);
	
}
