/*
 * Exposes a report set element, which can nest: its parent may be another report set, and its
 * children are listed both as nested "reportSet" objects and as "report" objects. For each child
 * type there is an emptiness check and listings in three filters (all, a given category, the
 * default category). Each filter has three orderings: the base default, a String sort property, or
 * an int criterion mapped to that property by
 * ReportDataProvider.getAttributeIDForSortingCriterion. Raw children are converted to typed
 * wrappers by ReportDataProvider.transformReportSetList or transformReportList.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.IReportSet;

import java.util.List;

public class ReportSetDocGenProxy extends GenericModuleDataDocGenProxy implements IReportSet {

	public ReportSetDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}


	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}
	

	public String getReportIDPrefix() {
		// Asks the base class for the ID prefix tied to child type "report"; the prefix comes from
		// that call, not from this set's own attributes.
		return getChildrenIDPrefix("report");
	}

	
	// accessor for parents
	public boolean hasReportSetParent() {
		// The parent must itself be a "reportSet" for this to be true, which is how nesting is
		// detected; top-level sets have a null parent or a parent of another type.
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("reportSet"));
	}

	public ReportSetDocGenProxy getParentReportSet() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Each call wraps the parent anew, so repeated calls return distinct but equivalent
		// objects.
		return (parent != null && parent.getObjectType().equals("reportSet"))? 
			new ReportSetDocGenProxy(parent) : null;
	}

	
	// accessors for children

	public boolean hasReportSetChildren() {
		// Looks only at nested report sets; a set holding only reports still gives false here.
		return !getChildObjects("reportSet").isEmpty();
	}
	
	public List<ReportSetDocGenProxy> getReportSetChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("reportSet");
		// Nested sets are wrapped as ReportSetDocGenProxy, so callers can recurse through
		// getReportSetChildren on each result.
		return ReportDataProvider.transformReportSetList(children);
	}
	
	public List<ReportSetDocGenProxy> getReportSetChildren(
			int sortingCriterion) {
		// The criterion is mapped to an attribute ID before sorting, the same way the report
		// listings below do it.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("reportSet",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformReportSetList(children);
	}
	
	public List<ReportSetDocGenProxy> getReportSetChildren(
			String sortingProperty) {
		// The property string goes to the base sort unchanged.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("reportSet",
				sortingProperty);
		return ReportDataProvider.transformReportSetList(children);
	}
	
	/**
	 * Only nested sets in categoryID are kept before conversion.
	 */
	public List<ReportSetDocGenProxy> getReportSetChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("reportSet",
				categoryID);
		return ReportDataProvider.transformReportSetList(childrenWithCategory);
	}

	public List<ReportSetDocGenProxy> getReportSetChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("reportSet",
				categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformReportSetList(childrenWithCategory);
	}

	public List<ReportSetDocGenProxy> getReportSetChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("reportSet",
				categoryID, sortingProperty);
		return ReportDataProvider.transformReportSetList(childrenWithCategory);
	}

	/**
	 * The base class decides which category is the default; this method only selects "reportSet"
	 * children.
	 */
	public List<ReportSetDocGenProxy> getReportSetChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("reportSet");
		return ReportDataProvider.transformReportSetList(childrenWithDefaultCategory);
	}

	public List<ReportSetDocGenProxy> getReportSetChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("reportSet",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformReportSetList(childrenWithDefaultCategory);
	}

	public List<ReportSetDocGenProxy> getReportSetChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("reportSet",
				sortingProperty);
		return ReportDataProvider.transformReportSetList(childrenWithDefaultCategory);
	}
	
	
	public boolean hasReportChildren() {
		// Checks only direct "report" children; reports inside nested sets are not counted.
		return !getChildObjects("report").isEmpty();
	}
	
	public List<ReportDocGenProxy> getReportChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("report");
		// Uses transformReportList rather than transformReportSetList, because these children are
		// reports, not sets.
		return ReportDataProvider.transformReportList(children);
	}
	
	public List<ReportDocGenProxy> getReportChildren(int sortingCriterion) {
		// As with nested sets, the int criterion becomes the attribute ID used as the sort key.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("report",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformReportList(children);
	}
	
	public List<ReportDocGenProxy> getReportChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("report",
				sortingProperty);
		return ReportDataProvider.transformReportList(children);
	}
	
	/**
	 * Category filtering happens in the base class before the list is converted.
	 */
	public List<ReportDocGenProxy> getReportChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("report",
				categoryID);
		return ReportDataProvider.transformReportList(childrenWithCategory);
	}

	public List<ReportDocGenProxy> getReportChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("report",
				categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformReportList(childrenWithCategory);
	}

	public List<ReportDocGenProxy> getReportChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("report",
				categoryID, sortingProperty);
		return ReportDataProvider.transformReportList(childrenWithCategory);
	}

	/**
	 * Same as the category overloads, but with the base class's default category.
	 */
	public List<ReportDocGenProxy> getReportChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("report");
		return ReportDataProvider.transformReportList(childrenWithDefaultCategory);
	}

	public List<ReportDocGenProxy> getReportChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("report",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformReportList(childrenWithDefaultCategory);
	}

	public List<ReportDocGenProxy> getReportChildrenWithDefaultCategory(String sortingProperty) {
		// The caller's property string is the sort key, and the default-category filter is applied
		// first.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("report",
				sortingProperty);
		return ReportDataProvider.transformReportList(childrenWithDefaultCategory);
	}

}
