/*
 * Wraps one view item for document generation. Text getters read single attributes by key.
 * Navigation methods reach a parent folder, reach applets over "appletViewLink" via
 * getRelatedMDObjects, and reach predefined queries and EAM features over
 * "viewPredefinedQueryLink" and "viewEAMFeatureLink" via getRelatedLOObjects. Each relation has
 * three overloads feeding one lookup: with no argument the list is sorted by "id-name", an int
 * criterion is translated to an attribute ID by ReportDataProvider, and a String is passed through
 * as the sort property. Results become typed proxies through the matching ReportDataProvider
 * transform method.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IView;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class ViewDocGenProxy extends GenericModuleDataDocGenProxy implements IView {

	
	public ViewDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}

	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	/**
	 * Value comes from the "technicalOwner" attribute.
	 */
	public String getBSMContact() {
		return getAttribute_asSingleLine("technicalOwner");
	}

	/**
	 * Value comes from the "functionalOwner" attribute.
	 */
	public String getBPEContact() {
		return getAttribute_asSingleLine("functionalOwner");
	}

	/**
	 * Here "title" and "name" are separate attributes, unlike PredefinedQueryDocGenProxy, whose
	 * title is read from "name".
	 */
	public String getTitle() {
		return getAttribute_asSingleLine("title");
	}

	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	public String getIDandName() {
		return getAttribute_asSingleLine("id-name");
	}

	
	
	//***********************************************************************************
	// *** parent folder	***
	public boolean hasFolderParent() {
		
		// Only a parent whose object type equals "folder" counts; a missing parent yields false.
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
	// *** linked applets	***
	public List<AppletDocGenProxy> getContainedApplets() {
		// Applets are reached with getRelatedMDObjects, whereas the other two relations of a view
		// use getRelatedLOObjects.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("appletViewLink", "id-name");
		return ReportDataProvider.transformAppletList(linkedItems);
	}
	
	public List<AppletDocGenProxy> getContainedApplets(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("appletViewLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformAppletList(linkedItems);
	}
	
	public List<AppletDocGenProxy> getContainedApplets(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("appletViewLink", sortingProperty);
		return ReportDataProvider.transformAppletList(linkedItems);
	}

	//***********************************************************************************
	// *** linked predefined querys	***
	public List<PredefinedQueryDocGenProxy> getPredefinedQuerys() {
		// PredefinedQueryDocGenProxy.getViews walks this same "viewPredefinedQueryLink" back from
		// the query side, so the two lists describe one relation from both ends.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("viewPredefinedQueryLink", "id-name");
		return ReportDataProvider.transformPredefinedQueryList(linkedItems);
	}
	
	public List<PredefinedQueryDocGenProxy> getPredefinedQuerys(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("viewPredefinedQueryLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPredefinedQueryList(linkedItems);
	}
	
	public List<PredefinedQueryDocGenProxy> getPredefinedQuerys(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("viewPredefinedQueryLink", sortingProperty);
		return ReportDataProvider.transformPredefinedQueryList(linkedItems);
	}

	//***********************************************************************************
	// *** linked eamfeatures	***
	public List<EAMFeatureDocGenProxy> getEAMFeatures() {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("viewEAMFeatureLink", "id-name");
		return ReportDataProvider.transformEAMFeatureList(linkedItems);
	}
	
	/**
	 * ReportDataProvider translates the criterion number to an attribute ID before the lookup, so
	 * this overload sorts the same way as the String one given that ID.
	 */
	public List<EAMFeatureDocGenProxy> getEAMFeatures(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("viewEAMFeatureLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformEAMFeatureList(linkedItems);
	}
	
	public List<EAMFeatureDocGenProxy> getEAMFeatures(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("viewEAMFeatureLink", sortingProperty);
		return ReportDataProvider.transformEAMFeatureList(linkedItems);
	}

}
