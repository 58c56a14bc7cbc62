/*
 * Describes a node in a hierarchy of report sets, each carrying a name, description lines and a
 * report ID prefix. A set can have a parent set, child sets and child reports. Each kind of child
 * is reached through the same family of queries: a has-check, a plain list, overloads taking an
 * int scope or a category string, and variants named WithCategory and WithDefaultCategory.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IReportSet extends IGenericModuleData {
	public String getName();
	public List<String> getDescription();
	public String getReportIDPrefix();
		    
	
	// Convenience Methods
	
	public boolean hasReportSetParent();
	public IReportSet getParentReportSet();
	
	public boolean hasReportSetChildren();
	/**
	 * Besides the plain form, each child query has an int scope overload and a String category
	 * overload; the interface fixes no meaning for either value.
	 */
	public List<? extends IReportSet> getReportSetChildren();
	public List<? extends IReportSet> getReportSetChildren(int scope);
	public List<? extends IReportSet> getReportSetChildren(String category);
	
	/**
	 * WithCategory variants take an extra type string ahead of the optional scope or category,
	 * while WithDefaultCategory variants take none.
	 */
	public List<? extends IReportSet> getReportSetChildrenWithCategory(String type);
	public List<? extends IReportSet> getReportSetChildrenWithCategory(String type, int scope);
	public List<? extends IReportSet> getReportSetChildrenWithCategory(String type, String category);
	
	public List<? extends IReportSet> getReportSetChildrenWithDefaultCategory();
	public List<? extends IReportSet> getReportSetChildrenWithDefaultCategory(int scope);
	public List<? extends IReportSet> getReportSetChildrenWithDefaultCategory(String category);
	
	
	public boolean hasReportChildren();
	public List<? extends IReport> getReportChildren();
	public List<? extends IReport> getReportChildren(int scope);
	public List<? extends IReport> getReportChildren(String category);
	
	public List<? extends IReport> getReportChildrenWithCategory(String type);
	public List<? extends IReport> getReportChildrenWithCategory(String type, int scope);
	public List<? extends IReport> getReportChildrenWithCategory(String type, String category);
	
	public List<? extends IReport> getReportChildrenWithDefaultCategory();
	public List<? extends IReport> getReportChildrenWithDefaultCategory(int scope);
	public List<? extends IReport> getReportChildrenWithDefaultCategory(String category);
	
}
