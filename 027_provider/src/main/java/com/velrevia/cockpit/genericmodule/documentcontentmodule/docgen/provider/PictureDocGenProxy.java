/*
 * Presents a picture item: its id, its name, a combined id-name attribute, its direct container
 * parent, and the picture references that use it. Those users are found through the "pictureLink"
 * link type via the inherited related-object lookups and converted by
 * ReportDataProvider.transformPictureReferenceList. As with folder children, each user query comes
 * with no filter, a category filter or the default category, and with a default, int or string
 * ordering.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IPicture;

import java.util.List;

public class PictureDocGenProxy extends GenericModuleDataDocGenProxy implements IPicture {

	public PictureDocGenProxy(GenericModuleDataDocGenProxy item) {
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
		// Read as its own stored attribute, not built by joining getID and getName.
		return getAttribute_asSingleLine("id-name");
	}
	
	@Override
	public boolean hasContainerParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public ContainerDocGenProxy getParentContainer() {
		// Uses the same container-parent rule as the other proxies in this package: direct parent
		// only, null otherwise.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return new ContainerDocGenProxy(parent);
		}
		else {
			return null;
		}
	}
	
	@Override
	public List<PictureReferenceDocGenProxy> getUsedbys() {
		// Without an ordering argument, users are sorted by their "name" attribute, unlike the
		// folder child lookups, which pass no ordering at all.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("pictureLink", "name");
		return ReportDataProvider.transformPictureReferenceList(linkedItems);
	}
	
	@Override
	public List<PictureReferenceDocGenProxy> getUsedbys(int sortingCriterion) {
		// ReportDataProvider maps the int criterion to an attribute ID before it reaches the
		// lookup.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("pictureLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPictureReferenceList(linkedItems);
	}
	
	@Override
	public List<PictureReferenceDocGenProxy> getUsedbys(String sortingProperty) {
		// The property is passed through unchanged as the sorting attribute.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("pictureLink", sortingProperty);
		return ReportDataProvider.transformPictureReferenceList(linkedItems);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getUsedbysWithCategory(String categoryID) {
		// Only users tagged with categoryID are kept, and they are still sorted by "name" by
		// default.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("pictureLink", categoryID, "name");
		return ReportDataProvider.transformPictureReferenceList(linkedItems);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getUsedbysWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("pictureLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPictureReferenceList(linkedItems);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getUsedbysWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("pictureLink", categoryID, sortingProperty);
		return ReportDataProvider.transformPictureReferenceList(linkedItems);
	}
	
	@Override
	public List<PictureReferenceDocGenProxy> getUsedbysWithDefaultCategory() {
		// The default-category variant keeps the same "name" fallback ordering.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("pictureLink", "name");
		return ReportDataProvider.transformPictureReferenceList(linkedItems);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getUsedbysWithDefaultCategory(int sortingCriterion) {
		// Combines the default-category filter with the int mapping; what an unmapped int does is
		// up to getAttributeIDForSortingCriterion.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("pictureLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPictureReferenceList(linkedItems);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getUsedbysWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("pictureLink", sortingProperty);
		return ReportDataProvider.transformPictureReferenceList(linkedItems);
	}
}
