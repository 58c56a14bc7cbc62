/*
 * Defines a view with an ID, name, title, description lines, two contact strings, a combined
 * ID-and-name string and an optional parent folder. It links to its contained applets, its
 * predefined queries and its EAM features. Each link has an unfiltered getter plus int and String
 * overloads.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IView extends IGenericModuleData{

	public String getID();

	public String getName();

	public String getBSMContact();

	public String getBPEContact();

	public String getTitle();

	public List<String> getDescription();

	public String getIDandName();

	public boolean hasFolderParent();

	public IFolder getParentFolder();

	public List<? extends IApplet> getContainedApplets();

	public List<? extends IApplet> getContainedApplets(int index);

	public List<? extends IApplet> getContainedApplets(String linkName);

	/**
	 * Pairs with IPredefinedQuery.getViews, so queries and views can be reached from either side.
	 */
	public List<? extends IPredefinedQuery> getPredefinedQuerys();

	public List<? extends IPredefinedQuery> getPredefinedQuerys(int index);

	public List<? extends IPredefinedQuery> getPredefinedQuerys(String linkName);
	
	public List<? extends IEAMFeature> getEAMFeatures();

	public List<? extends IEAMFeature> getEAMFeatures(int index);

	public List<? extends IEAMFeature> getEAMFeatures(String linkName);

}
