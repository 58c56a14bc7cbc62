/*
 * Defines a predefined query with an ID, title, description lines, a combined ID-and-title string,
 * an optional parent folder and linked views. IView.getPredefinedQuerys gives the reverse link.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IPredefinedQuery extends IGenericModuleData{

	public String getID();
	
	public String getTitle();
	
	public List<String> getDescription();
	
	public String getIDandTitle();
	
	public boolean hasFolderParent();
	
	public IFolder getParentFolder();
	
	public List<? extends IView> getViews();
	
	public List<? extends IView> getViews(int linkIndex);

	public List<? extends IView> getViews(String linkName);
	
}
