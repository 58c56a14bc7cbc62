/*
 * Wraps a generic item as an EAMFeature report object. The ID, name and id-name come from
 * single-line attributes, and the parent folder is resolved as in the other proxies. getViews
 * follows 'viewEAMFeatureLink' with getRelatedMDObjects, and ReportDataProvider.transformViewList
 * wraps each result as a ViewDocGenProxy.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces.IEAMFeature;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class EAMFeatureDocGenProxy extends GenericModuleDataDocGenProxy implements IEAMFeature {


	public EAMFeatureDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}


	@Override
	public String getID() {
		return getAttribute_asSingleLine("id");
	}


	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}


	@Override
	public String getIDandName() {
		return getAttribute_asSingleLine("id-name");
	}


	@Override
	public boolean hasFolderParent() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		// Returns false when there is no parent or the parent's object type is anything other than
		// 'folder'.
		if (parent != null && parent.getObjectType().equals("folder")) {
			return true;
		}
		return false;
	}


	@Override
	public FolderDocGenProxy getParentFolder() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		return parent != null && parent.getObjectType().equals("folder")
			? new FolderDocGenProxy(parent)
			: null;
	}


	@Override
	public List<ViewDocGenProxy> getViews() {
		// The three overloads differ only in the second argument: 'id-name', a key looked up from
		// an int criterion, or the caller's string unchanged.
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("viewEAMFeatureLink", "id-name");
		return ReportDataProvider.transformViewList(linkedItems);
	}


	@Override
	public List<ViewDocGenProxy> getViews(int sortingCriterion) {
		// ReportDataProvider turns the number into the attribute key.
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects(
			"viewEAMFeatureLink",
			ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformViewList(linkedItems);
	}


	@Override
	public List<ViewDocGenProxy> getViews(String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("viewEAMFeatureLink", sortingProperty);
		return ReportDataProvider.transformViewList(linkedItems);
	}

}
