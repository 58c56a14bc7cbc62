/*
 * Presents a generic item as a typed view with id, name and combined id-name attributes, a parent
 * link when the parent has type "domain", and the publications related to it through
 * "publicationTypeLink". Related objects come from the inherited getRelatedMDObjects family,
 * filtered by a caller-given category or by the default category when asked. ReportDataProvider
 * converts them into PublicationDocGenProxy lists. Overloads without a sort argument order by
 * "id-title", and the int overloads map their criterion to an attribute ID first.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.ITypeofPublication;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class TypeofPublicationDocGenProxy extends GenericModuleDataDocGenProxy  implements ITypeofPublication {	

	public TypeofPublicationDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

    
	public java.lang.String getID() {
		return getAttribute_asSingleLine("id");
    }
	public java.lang.String getName() {
		return getAttribute_asSingleLine("name");
    }
	/**
	 * Reads the single attribute keyed "id-name" and does not build the value from getID and
	 * getName.
	 */
	public java.lang.String getIDandName() {
		return getAttribute_asSingleLine("id-name");
    }
	
	/**
	 * False when there is no parent, or when the parent's object type is anything other than
	 * "domain".
	 */
	public boolean hasDomainParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("domain")) {
			return true;
		}
        return false;
    }
	
	/**
	 * Yields null in exactly the cases where hasDomainParent returns false. Otherwise it returns a
	 * new DomainDocGenProxy around the parent.
	 */
	public DomainDocGenProxy getParentDomain() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("domain")) ? new DomainDocGenProxy(parent) : null;
	}

	/**
	 * Follows links of kind "publicationTypeLink" rather than child nodes. When the caller gives
	 * no order, results are sorted by the "id-title" attribute.
	 */
	public List<PublicationDocGenProxy> getPublications() {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("publicationTypeLink", "id-title");
		return ReportDataProvider.transformPublicationList(linkedItems);
	}

	/**
	 * The criterion is translated by ReportDataProvider into an attribute ID, which replaces the
	 * "id-title" default.
	 */
	public List<PublicationDocGenProxy> getPublications(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("publicationTypeLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPublicationList(linkedItems);
	}
	
	public List<PublicationDocGenProxy> getPublications(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("publicationTypeLink", sortingProperty);
		return ReportDataProvider.transformPublicationList(linkedItems);
	}
	
	/**
	 * Category filtering keeps the "id-title" default sort. The child-list category queries in the
	 * neighbouring proxies pass no sort key at all.
	 */
	public List<PublicationDocGenProxy> getPublicationsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("publicationTypeLink", categoryID, "id-title");
		return ReportDataProvider.transformPublicationList(linkedItems);
	}

	public List<PublicationDocGenProxy> getPublicationsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("publicationTypeLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPublicationList(linkedItems);
	}
	
	public List<PublicationDocGenProxy> getPublicationsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("publicationTypeLink", categoryID, sortingProperty);
		return ReportDataProvider.transformPublicationList(linkedItems);
	}
	
	/**
	 * The default category is chosen by the inherited accessor, and the same "id-title" fallback
	 * ordering applies.
	 */
	public List<PublicationDocGenProxy> getPublicationsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("publicationTypeLink", "id-title");
		return ReportDataProvider.transformPublicationList(linkedItems);
	}	
	
	public List<PublicationDocGenProxy> getPublicationsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("publicationTypeLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPublicationList(linkedItems);
	}
	
	public List<PublicationDocGenProxy> getPublicationsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("publicationTypeLink", sortingProperty);
		return ReportDataProvider.transformPublicationList(linkedItems);
	}
}
