/*
 * Wraps a generic item as a typed view of a "publication" child, exposing its name, its parent
 * publication, and two kinds of children, "coordination" and "approval". It also exposes the
 * change objects it reaches through "changeLink" relations. Child queries go through the inherited
 * getChildObjects family and pass no sort key by default. Relation queries go through
 * getRelatedMDObjects and default to ordering by "id-name". Each group can be filtered by a
 * caller-given category or by the default category, and ordered by an int criterion that
 * ReportDataProvider maps to an attribute ID, or by a property name. The result is always
 * converted by a type-specific ReportDataProvider transform.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IVersion;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class VersionDocGenProxy extends GenericModuleDataDocGenProxy  implements IVersion {	

	public VersionDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

    
	/**
	 * Reads the attribute keyed "name" as a single line; this class has no separate id attribute.
	 */
	public java.lang.String getName() {
		return getAttribute_asSingleLine("name");
    }
	
	/**
	 * True only if a parent exists and its object type is exactly "publication".
	 */
	public boolean hasPublicationParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("publication")) {
			return true;
		}
        return false;
    }
	
	/**
	 * Returns null when hasPublicationParent would return false. Otherwise it returns a freshly
	 * created PublicationDocGenProxy around the parent.
	 */
	public PublicationDocGenProxy getParentPublication() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("publication")) ? new PublicationDocGenProxy(parent) : null;
	}
	
	/**
	 * Tests the same unsorted, unfiltered query that getCoordinationChildren() converts. A true
	 * result therefore guarantees that list is non-empty.
	 */
	public boolean hasCoordinationChildren() {
		return !getChildObjects("coordination").isEmpty();
	}

	/**
	 * With no sort key, the order is whatever the one-argument getChildObjects returns.
	 */
	public List<CoordinationDocGenProxy> getCoordinationChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"coordination");
		return ReportDataProvider.transformCoordinationList(children);
	}
	
	/**
	 * The int criterion becomes an attribute ID through ReportDataProvider and is then used
	 * exactly like the sortingProperty overload.
	 */
	public List<CoordinationDocGenProxy> getCoordinationChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"coordination", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCoordinationList(children);
	}
	
	public List<CoordinationDocGenProxy> getCoordinationChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"coordination", sortingProperty);
		return ReportDataProvider.transformCoordinationList(children);
	}
	
	/**
	 * Only children tagged with categoryID are kept; there is no default ordering here, unlike the
	 * relation queries below.
	 */
	public List<CoordinationDocGenProxy> getCoordinationChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"coordination", categoryID);
		return ReportDataProvider.transformCoordinationList(childrenWithCategory);
	}
	
	public List<CoordinationDocGenProxy> getCoordinationChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"coordination", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCoordinationList(childrenWithCategory);
	}

	public List<CoordinationDocGenProxy> getCoordinationChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"coordination", categoryID, sortingProperty);
		return ReportDataProvider.transformCoordinationList(childrenWithCategory);
	}
	
	/**
	 * The inherited accessor chooses the default category in place of a caller-supplied ID.
	 */
	public List<CoordinationDocGenProxy> getCoordinationChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"coordination");
		return ReportDataProvider.transformCoordinationList(childrenWithDefaultCategory);
	}	
	
	public List<CoordinationDocGenProxy> getCoordinationChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"coordination", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCoordinationList(childrenWithDefaultCategory);
	}
	
	public List<CoordinationDocGenProxy> getCoordinationChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"coordination", sortingProperty);
		return ReportDataProvider.transformCoordinationList(childrenWithDefaultCategory);
	}
	
	/**
	 * Tests the same unsorted query that getApprovalChildren() converts, but for children whose
	 * type is "approval".
	 */
	public boolean hasApprovalChildren() {
		return !getChildObjects("approval").isEmpty();
	}

	/**
	 * Mirrors the coordination group, with the type string "approval" and conversion through
	 * transformApprovalList.
	 */
	public List<ApprovalDocGenProxy> getApprovalChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"approval");
		return ReportDataProvider.transformApprovalList(children);
	}
	
	public List<ApprovalDocGenProxy> getApprovalChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"approval", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformApprovalList(children);
	}
	
	public List<ApprovalDocGenProxy> getApprovalChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"approval", sortingProperty);
		return ReportDataProvider.transformApprovalList(children);
	}
	
	/**
	 * The category, default-category and sorting overloads that follow pass their arguments in the
	 * same order as the coordination variants.
	 */
	public List<ApprovalDocGenProxy> getApprovalChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"approval", categoryID);
		return ReportDataProvider.transformApprovalList(childrenWithCategory);
	}
	
	public List<ApprovalDocGenProxy> getApprovalChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"approval", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformApprovalList(childrenWithCategory);
	}

	public List<ApprovalDocGenProxy> getApprovalChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"approval", categoryID, sortingProperty);
		return ReportDataProvider.transformApprovalList(childrenWithCategory);
	}
	
	public List<ApprovalDocGenProxy> getApprovalChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"approval");
		return ReportDataProvider.transformApprovalList(childrenWithDefaultCategory);
	}	
	
	public List<ApprovalDocGenProxy> getApprovalChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"approval", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformApprovalList(childrenWithDefaultCategory);
	}
	
	public List<ApprovalDocGenProxy> getApprovalChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"approval", sortingProperty);
		return ReportDataProvider.transformApprovalList(childrenWithDefaultCategory);
	}

	/**
	 * Follows "changeLink" relations rather than child nodes, and converts the results to
	 * ChangeDocGenProxy objects. Without a sort argument they are ordered by the "id-name"
	 * attribute.
	 */
	public List<ChangeDocGenProxy> getReferredIncludess() {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("changeLink", "id-name");
		return ReportDataProvider.transformChangeList(linkedItems);
	}

	/**
	 * The mapped attribute ID replaces the "id-name" default.
	 */
	public List<ChangeDocGenProxy> getReferredIncludess(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("changeLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeList(linkedItems);
	}
	
	public List<ChangeDocGenProxy> getReferredIncludess(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("changeLink", sortingProperty);
		return ReportDataProvider.transformChangeList(linkedItems);
	}
	
	/**
	 * Category filtering still falls back to "id-name" ordering, in contrast to the child queries
	 * above, which pass no sort key.
	 */
	public List<ChangeDocGenProxy> getReferredIncludessWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("changeLink", categoryID, "id-name");
		return ReportDataProvider.transformChangeList(linkedItems);
	}

	public List<ChangeDocGenProxy> getReferredIncludessWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("changeLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeList(linkedItems);
	}
	
	public List<ChangeDocGenProxy> getReferredIncludessWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("changeLink", categoryID, sortingProperty);
		return ReportDataProvider.transformChangeList(linkedItems);
	}
	
	/**
	 * The default category is chosen by the inherited relation accessor, with the same "id-name"
	 * ordering.
	 */
	public List<ChangeDocGenProxy> getReferredIncludessWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("changeLink", "id-name");
		return ReportDataProvider.transformChangeList(linkedItems);
	}	
	
	/**
	 * Maps the criterion through ReportDataProvider just as the other int overloads do, before the
	 * default-category relation lookup.
	 */
	public List<ChangeDocGenProxy> getReferredIncludessWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("changeLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeList(linkedItems);
	}
	
	public List<ChangeDocGenProxy> getReferredIncludessWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("changeLink", sortingProperty);
		return ReportDataProvider.transformChangeList(linkedItems);
	}
}
