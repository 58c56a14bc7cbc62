/*
 * Declares the readable data of a button: identifying texts, a paragraph-list description, its
 * parent folder and the applets that contain it.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IButton extends IGenericModuleData {

	public String getID();
	
	public String getName();
	
	public String getLabelText();
	
	public List<String> getDescription();

	public String getIDandName();
	
	//***********************************************************************************
	// *** parent folder	***
	
	public boolean hasFolderParent();
	
	public IFolder getParentFolder();
	
	//***********************************************************************************
	// *** linked applets	***
	
	public List<? extends IApplet> getContainingApplets();

	/**
	 * The int and String overloads choose the order of the containing applets by criterion number
	 * or by attribute name.
	 */
	public List<? extends IApplet> getContainingApplets(int sortingCriterion);

	public List<? extends IApplet> getContainingApplets(String sortingProperty);
	
	
	
}
