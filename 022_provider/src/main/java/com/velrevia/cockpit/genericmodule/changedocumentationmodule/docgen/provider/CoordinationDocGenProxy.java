/*
 * Wraps a generic module data item of the coordination kind so that report templates can read its
 * attributes and follow its relations. The attribute getters read named attributes as single
 * lines. The parent checks test the object type returned by getParentObject(). The child getters
 * fetch "coordinationNote" children, optionally filtered by category and sorted, and pass the raw
 * list to ReportDataProvider.transformCoordinationNoteList to get typed proxies. Each has/get
 * parent pair uses the same test, so a get returns null exactly when its matching has returns
 * false.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.ICoordination;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class CoordinationDocGenProxy extends GenericModuleDataDocGenProxy implements ICoordination {



	
	/**
	 * The item goes straight to the superclass constructor. This class declares no fields, so
	 * every read goes through the inherited attribute and relation methods.
	 */
	public CoordinationDocGenProxy(final GenericModuleDataDocGenProxy item) {
		super(item);
	}



	@Override
	public String getCoordinationPartner() {
		return this.getAttribute_asSingleLine("coordinationPartner");
	}



	@Override
	public String getObjectTypeName() {
		// The type name comes from the "coordination-type-name" attribute of this item, not from
		// getObjectType(), which the parent checks below rely on instead.
		return this.getAttribute_asSingleLine("coordination-type-name");
	}



	// relation coordination-publicationFolder-parent

	@Override
	public boolean hasPublicationsFolderParent() {
		final GenericModuleDataDocGenProxy parent = this.getParentObject();
		// True only when a parent exists and its object type equals "publicationFolder" exactly. A
		// missing parent gives false, not an exception.
		if (parent != null && parent.getObjectType().equals("publicationFolder")) {
			return true;
		} else {
			return false;
		}
	}



	@Override
	public PublicationsFolderDocGenProxy getParentPublicationsFolder() {
		final GenericModuleDataDocGenProxy parent = this.getParentObject();
		// A new PublicationsFolderDocGenProxy is built around the parent on every call, so two
		// calls do not return the same instance. Any other parent type, or no parent, yields null.
		return parent != null && parent.getObjectType().equals("publicationFolder") ? new PublicationsFolderDocGenProxy(parent) : null;
	}



	// relation coordination-version-parent

	@Override
	public boolean hasVersionParent() {
		final GenericModuleDataDocGenProxy parent = this.getParentObject();
		// The same test as the publication folder check, made against the object type "version".
		if (parent != null && parent.getObjectType().equals("version")) {
			return true;
		} else {
			return false;
		}
	}



	@Override
	public VersionDocGenProxy getParentVersion() {
		final GenericModuleDataDocGenProxy parent = this.getParentObject();
		// Mirrors hasVersionParent: it returns a new VersionDocGenProxy when that check would be
		// true, and null otherwise.
		return parent != null && parent.getObjectType().equals("version") ? new VersionDocGenProxy(parent) : null;
	}



	// relation coordination-coordinationNote-children

	@Override
	public boolean hasCoordinationNoteChildren() {
		// Only children of type "coordinationNote" count, so a coordination whose children are all
		// of other types returns false.
		return !this.getChildObjects("coordinationNote").isEmpty();
	}



	@Override
	public List<CoordinationNoteDocGenProxy> getCoordinationNoteChildren() {
		final List<GenericModuleDataDocGenProxy> children = this.getChildObjects("coordinationNote");
		return ReportDataProvider.transformCoordinationNoteList(children);
	}



	@Override
	public List<CoordinationNoteDocGenProxy> getCoordinationNoteChildren(final int sortingCriterion) {
		// The integer criterion is first mapped to an attribute ID by
		// ReportDataProvider.getAttributeIDForSortingCriterion, and the child lookup sorts by that
		// ID.
		final List<GenericModuleDataDocGenProxy> children = this.getChildObjects("coordinationNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCoordinationNoteList(children);
	}



	@Override
	public List<CoordinationNoteDocGenProxy> getCoordinationNoteChildren(final String sortingProperty) {
		// Unlike the int overload, the sorting property is passed on unchanged, so it must already
		// be a name the child lookup accepts.
		final List<GenericModuleDataDocGenProxy> children = this.getChildObjects("coordinationNote", sortingProperty);
		return ReportDataProvider.transformCoordinationNoteList(children);
	}



	@Override
	public List<CoordinationNoteDocGenProxy> getCoordinationNoteChildrenWithCategory(final String categoryID) {
		// The category filter is applied by the inherited lookup before the transformation, so the
		// result holds only notes in categoryID.
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = this.getChildObjectsWithCategory("coordinationNote", categoryID);
		return ReportDataProvider.transformCoordinationNoteList(childrenWithCategory);
	}



	@Override
	public List<CoordinationNoteDocGenProxy> getCoordinationNoteChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		// Combines the category filter with the same criterion-to-attribute mapping used by the
		// unfiltered int overload.
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = this.getChildObjectsWithCategory("coordinationNote", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCoordinationNoteList(childrenWithCategory);
	}



	@Override
	public List<CoordinationNoteDocGenProxy> getCoordinationNoteChildrenWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = this.getChildObjectsWithCategory("coordinationNote", categoryID, sortingProperty);
		return ReportDataProvider.transformCoordinationNoteList(childrenWithCategory);
	}



	@Override
	public List<CoordinationNoteDocGenProxy> getCoordinationNoteChildrenWithDefaultCategory() {
		// Uses the inherited default-category lookup instead of an explicit category ID. The
		// sorted overloads below follow the same int and string pattern.
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = this.getChildObjectsWithDefaultCategory("coordinationNote");
		return ReportDataProvider.transformCoordinationNoteList(childrenWithDefaultCategory);
	}



	@Override
	public List<CoordinationNoteDocGenProxy> getCoordinationNoteChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = this.getChildObjectsWithDefaultCategory("coordinationNote",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCoordinationNoteList(childrenWithDefaultCategory);
	}



	@Override
	public List<CoordinationNoteDocGenProxy> getCoordinationNoteChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = this.getChildObjectsWithDefaultCategory("coordinationNote", sortingProperty);
		return ReportDataProvider.transformCoordinationNoteList(childrenWithDefaultCategory);
	}

}
