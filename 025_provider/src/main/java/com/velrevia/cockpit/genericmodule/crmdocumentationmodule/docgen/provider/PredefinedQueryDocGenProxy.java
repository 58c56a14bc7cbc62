/*
 * Wraps one predefined-query item for document generation. Text getters read the "id", "name",
 * "description" and "id-name" attributes, and navigation methods reach the parent folder and the
 * views tied by "viewPredefinedQueryLink". The three getViews overloads differ only in the sort
 * key given to getRelatedMDObjects.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IPredefinedQuery;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class PredefinedQueryDocGenProxy extends GenericModuleDataDocGenProxy implements IPredefinedQuery {

	
	public PredefinedQueryDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}

	/**
	 * Title text comes from the "name" attribute.
	 */
	public String getTitle() {
		return getAttribute_asSingleLine("name");
	}
	
	/**
	 * Read through the paragraph-list accessor, not the single-line one the other getters use.
	 */
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	public String getIDandTitle() {
		return getAttribute_asSingleLine("id-name");
	}

	
	
	//***********************************************************************************
	// *** parent folder	***
	public boolean hasFolderParent() {
		
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null) {
			if (parent.getObjectType().equals("folder")) {
				return true;
			}
		}
		return false;
	}
	
	public FolderDocGenProxy getParentFolder() {
		
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null) {
			if (parent.getObjectType().equals("folder")) {
				return new FolderDocGenProxy(parent);
			}
		}
		return null;
	}
	
	//***********************************************************************************
	// *** linked views	***
	public List<ViewDocGenProxy> getViews() {
		// ViewDocGenProxy reads the same "viewPredefinedQueryLink" from the view end with
		// getRelatedLOObjects, while this side uses getRelatedMDObjects. Without an explicit
		// property, the list is sorted by "id-name".
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("viewPredefinedQueryLink", "id-name");
		return ReportDataProvider.transformViewList(linkedItems);
	}
	
	public List<ViewDocGenProxy> getViews(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("viewPredefinedQueryLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformViewList(linkedItems);
	}
	
	public List<ViewDocGenProxy> getViews(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("viewPredefinedQueryLink", sortingProperty);
		return ReportDataProvider.transformViewList(linkedItems);
	}

}
