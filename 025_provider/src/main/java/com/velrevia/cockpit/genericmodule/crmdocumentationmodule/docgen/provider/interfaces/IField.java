/*
 * Declares the readable data of a field: identifying and descriptive texts, data type, data entry
 * and source, its parent folder, the applets containing it and its single list of values.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IField extends IGenericModuleData {

	public String getID();
	
	public String getName();
	
	public String getLabel();
	
	public String getEntity();
	
	/**
	 * Only the description is a paragraph list; the other text getters return one string each.
	 */
	public List<String> getDescription();
	
	public String getDataType();

	public String getDataEntry();

	public String getSource();

	public String getIDandName();
	
	//***********************************************************************************
	// *** parent folder	***
	
	public boolean hasFolderParent();
	
	public IFolder getParentFolder();
	
	//***********************************************************************************
	// *** linked applets	***
	
	public List<? extends IApplet> getContainingApplets();

	/**
	 * Like the other relation methods, the applet list comes in default, criterion-number and
	 * property-name orderings.
	 */
	public List<? extends IApplet> getContainingApplets(int sortingCriterion);

	public List<? extends IApplet> getContainingApplets(String sortingProperty);
	
	//***********************************************************************************
	// *** linked lov	***
	
	public IListofValues getListofValues();
	
	
	
}
