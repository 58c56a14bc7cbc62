/*
 * Declares the readable data of an EAM feature: ID, name, combined ID-and-name text, parent folder
 * and linked views.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IEAMFeature extends IGenericModuleData {

	public String getID();
	
	public String getName();
	
	public String getIDandName();
	
	//***********************************************************************************
	// *** parent folder	***
	
	public boolean hasFolderParent();
	
	public IFolder getParentFolder();
	
	//***********************************************************************************
	// *** containing views	***
	
	public List<? extends IView> getViews();

	/**
	 * These overloads list the views in a default, criterion-numbered or named-property order.
	 */
	public List<? extends IView> getViews(int sortingCriterion);

	public List<? extends IView> getViews(String sortingProperty);
	
}
