/*
 * Presents one "personGroup" node as typed report data, with a name attribute, an upward link to a
 * parent of type "publication", and access to child nodes of type "person". Children come from the
 * inherited generic queries and ReportDataProvider.transformPersonList converts them. There are
 * nine variants: category filter (none, given ID, default) crossed with ordering (none, int
 * criterion mapped through ReportDataProvider, property name). hasPublicationParent and
 * getParentPublication apply the identical type test, so the getter is non-null exactly when the
 * check is true.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IGroupofPerson;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class GroupofPersonDocGenProxy extends GenericModuleDataDocGenProxy implements IGroupofPerson {

	public GroupofPersonDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	public boolean hasPublicationParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();

		// The test uses exact string equality, so a parent whose type differs from "publication"
		// in any character does not count, and a missing parent gives false.
		if(parent != null && parent.getObjectType().equals("publication")) {
			return true;
		} else {
			return false;
		}
	}

	public PublicationDocGenProxy getParentPublication() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Creates a new PublicationDocGenProxy on each call, or returns null wherever
		// hasPublicationParent is false.
		PublicationDocGenProxy resultObject =  parent !=null && parent.getObjectType().equals("publication") ? new PublicationDocGenProxy(parent) : null;
		return resultObject;
	}

	public boolean hasPersonChildren() {
		// Fetches the full "person" child list only to test whether it is empty.
		return !this.getChildObjects("person").isEmpty();
	}

	public List<PersonDocGenProxy> getPersonChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("person");
		return ReportDataProvider.transformPersonList(children);
	}

	public List<PersonDocGenProxy> getPersonChildren(int sortingCriterion) {
		// ReportDataProvider turns the int criterion into an attribute ID, then the query proceeds
		// as in the String overload.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("person", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPersonList(children);
	}

	public List<PersonDocGenProxy> getPersonChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("person", sortingProperty);
		return ReportDataProvider.transformPersonList(children);
	}

	public List<PersonDocGenProxy> getPersonChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("person", categoryID);
		// Keeps only person children whose category matches categoryID, then converts them with
		// transformPersonList.
		return ReportDataProvider.transformPersonList(childrenWithCategory);
	}

	public List<PersonDocGenProxy> getPersonChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("person", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPersonList(childrenWithCategory);
	}

	public List<PersonDocGenProxy> getPersonChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("person", categoryID, sortingProperty);
		return ReportDataProvider.transformPersonList(childrenWithCategory);
	}

	public List<PersonDocGenProxy> getPersonChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("person");
		// No category ID is passed; the inherited query selects the default category.
		return ReportDataProvider.transformPersonList(childrenWithDefaultCategory);
	}

	public List<PersonDocGenProxy> getPersonChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("person",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPersonList(childrenWithDefaultCategory);
	}

	public List<PersonDocGenProxy> getPersonChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("person", sortingProperty);
		// The property name is the sort key as given, combined with the default-category query.
		return ReportDataProvider.transformPersonList(childrenWithDefaultCategory);
	}

}
