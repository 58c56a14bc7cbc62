/*
 * Exposes a report element to document generation: it reads attributes, steps up to a parent
 * report set, and lists its "reportConfig" children as ReportConfigurationDocGenProxy objects. The
 * child listings come in three filters (all, a given category, the default category). Each filter
 * has three orderings: the base default, a sort key given as a String property, or an int
 * criterion that ReportDataProvider.getAttributeIDForSortingCriterion turns into that String. Each
 * listing passes the raw children through ReportDataProvider.transformReportConfigurationList to
 * get typed wrappers.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.IReport;

import java.util.List;

public class ReportDocGenProxy extends GenericModuleDataDocGenProxy implements IReport {

	public ReportDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}

	public String getTitle() {
		return getAttribute_asSingleLine("title");
	}

	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	/**
	 * Returns the stored "id-title" attribute, not a value built from getID and getTitle.
	 */
	public String getIDandTitle() {
		return getAttribute_asSingleLine("id-title");
	}
		
	// accessor for parents
	public boolean hasReportSetParent() {
		// Only a "reportSet" parent counts; a null parent or any other type gives false.
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("reportSet"));
	}

	public ReportSetDocGenProxy getParentReportSet() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("reportSet"))? 
			new ReportSetDocGenProxy(parent) : null;
	}

	// accessors for children

	public boolean hasReportConfigurationChildren() {
		// Fetches the full unsorted child list just to test emptiness.
		return !getChildObjects("reportConfig").isEmpty();
	}

	public List<ReportConfigurationDocGenProxy> getReportConfigurationChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("reportConfig");
		// The raw children have the base proxy type, so they are converted into report
		// configuration wrappers before being returned.
		return ReportDataProvider.transformReportConfigurationList(children);
	}

	public List<ReportConfigurationDocGenProxy> getReportConfigurationChildren(
			int sortingCriterion) {
		// The int criterion is first mapped to an attribute ID string, which then fills the same
		// sort argument that the String overload below passes directly.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("reportConfig",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformReportConfigurationList(children);
	}

	public List<ReportConfigurationDocGenProxy> getReportConfigurationChildren(
			String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("reportConfig",
				sortingProperty);
		return ReportDataProvider.transformReportConfigurationList(children);
	}

	/**
	 * Children are limited to categoryID before conversion; the unfiltered overloads ignore
	 * categories.
	 */
	public List<ReportConfigurationDocGenProxy> getReportConfigurationChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("reportConfig",
				categoryID);
		return ReportDataProvider.transformReportConfigurationList(childrenWithCategory);
	}

	public List<ReportConfigurationDocGenProxy> getReportConfigurationChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("reportConfig",
				categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformReportConfigurationList(childrenWithCategory);
	}

	public List<ReportConfigurationDocGenProxy> getReportConfigurationChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("reportConfig",
				categoryID, sortingProperty);
		return ReportDataProvider.transformReportConfigurationList(childrenWithCategory);
	}

	/**
	 * The base class decides which category is the default; this method only fixes the child type
	 * to "reportConfig".
	 */
	public List<ReportConfigurationDocGenProxy> getReportConfigurationChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("reportConfig");
		return ReportDataProvider.transformReportConfigurationList(childrenWithDefaultCategory);
	}

	public List<ReportConfigurationDocGenProxy> getReportConfigurationChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("reportConfig",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformReportConfigurationList(childrenWithDefaultCategory);
	}

	public List<ReportConfigurationDocGenProxy> getReportConfigurationChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("reportConfig",
				sortingProperty);
		return ReportDataProvider.transformReportConfigurationList(childrenWithDefaultCategory);
	}
	
	
}
