/*
 * Declares what document templates can read from an applet: identifying texts, its parent folder,
 * the views containing it, and the buttons and fields it contains.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IApplet extends IGenericModuleData {

	public String getID();
	
	public String getName();
	
	public String getVersion();
	
	public String getScreen();
	
	public String getRelatedDocument();
	
	public String getRelatedDocumentName();

	public String getIDandName();
	
	//***********************************************************************************
	// *** parent folder	***
	
	public boolean hasFolderParent();
	
	/**
	 * Pairs with hasFolderParent; the shown implementations for other item types return null when
	 * that check fails.
	 */
	public IFolder getParentFolder();
	
	//***********************************************************************************
	// *** containing views	***
	
	public List<? extends IView> getContainingViews();

	/**
	 * Each relation offers three forms: a default order, a numeric sorting criterion and a named
	 * sorting property. The wildcard return type lets an implementation return a list of its own
	 * proxy class, such as List<ViewDocGenProxy>.
	 */
	public List<? extends IView> getContainingViews(int sortingCriterion);

	public List<? extends IView> getContainingViews(String sortingProperty);
	
	//***********************************************************************************
	// *** contained buttons	***
	
	public List<? extends IButton> getContainedButtons();

	public List<? extends IButton> getContainedButtons(int sortingCriterion);

	public List<? extends IButton> getContainedButtons(String sortingProperty);
	
	//***********************************************************************************
	// *** contained fields	***
	
	public List<? extends IField> getContainedFields();

	public List<? extends IField> getContainedFields(int sortingCriterion);

	public List<? extends IField> getContainedFields(String sortingProperty);
	
	
	
}
