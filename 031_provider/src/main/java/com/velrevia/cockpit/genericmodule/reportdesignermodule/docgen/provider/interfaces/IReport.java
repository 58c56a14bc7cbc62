/*
 * Declares the view of a report for document generation: its identifying text and description,
 * navigation up to an optional report set, and navigation down to report configuration children.
 * The child queries come in nine overloads over two axes. The filter is none, an explicit category
 * ID, or the default category. Each is unsorted, sorted by an int criterion, or sorted by a named
 * property.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IReport extends IGenericModuleData{

	public String getID();
	
	public String getTitle();
	
	public List<String> getDescription();
	
	public String getIDandTitle();
	
	
	//------------------------------ NAVIGATION
	/** Returns true if this has a {@link IReportSet} parent. */
	public boolean hasReportSetParent();
	
	/** Returns the parent {@link IReportSet} of this or null if this is root {@link IReport}. */
	public IReportSet getParentReportSet();

	public boolean hasReportConfigurationChildren();
	
	/**
	 * The wildcard return type lets implementations return lists of their own proxy subtype.
	 * Callers can read the elements as IReportConfiguration but cannot add to such a list.
	 */
	public List<? extends IReportConfiguration> getReportConfigurationChildren();
	
	public List<? extends IReportConfiguration> getReportConfigurationChildren(int sortingCriterion);
	
	public List<? extends IReportConfiguration> getReportConfigurationChildren(String sortingProperty);
	
	public List<? extends IReportConfiguration> getReportConfigurationChildrenWithCategory(String categoryID);
	
	public List<? extends IReportConfiguration> getReportConfigurationChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends IReportConfiguration> getReportConfigurationChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends IReportConfiguration> getReportConfigurationChildrenWithDefaultCategory();
	
	public List<? extends IReportConfiguration> getReportConfigurationChildrenWithDefaultCategory(int sortingCriterion);
	
	public List<? extends IReportConfiguration> getReportConfigurationChildrenWithDefaultCategory(String sortingProperty);
	
}
