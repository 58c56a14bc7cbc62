/*
 * Declares read access to a container object for document generation: its name, its description,
 * its parent folder and its children. Children come in ten kinds (text, text reference, picture,
 * picture reference, model element reference, folder reference, plan reference, stakeholder
 * reference, role reference and cross reference). Each kind has a has-check plus nine list
 * getters: three sort variants (unsorted, int criterion, String property) for each of three
 * filters (none, a given category, the default category). The wildcard element types let an
 * implementation return lists of its own proxy classes.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

/**
 * Interface for a generic module data object of an object type 'container'. 
 */
@SuppressWarnings("squid:S1609")
public interface IContainer extends IGenericModuleData{
	
	
	/**
	 * Single-line name of the container, as in the other document content interfaces.
	 */
	public String getName();
	
	
	/**
	 * Returned as a list of paragraphs, like the text description, so paragraph breaks survive.
	 */
	public List<String> getDescription();
	
	
	// <<-- Relations section -->>
	
	
	public boolean hasFolderParent();
	
	
	/**
	 * Paired with hasFolderParent; the cross reference interface in this package documents its
	 * parent getter as null when no parent of that kind exists.
	 */
	public IFolder getParentFolder();
	
	
	/**
	 * Lets templates test for text children before asking for a list, for example to skip a
	 * heading when there are none.
	 */
	public boolean hasTextChildren();
	
	
	/**
	 * Because the return type is List<? extends IText>, an implementation may return a
	 * List<TextDocGenProxy>; callers can read elements as IText but cannot add any but null.
	 */
	public List<? extends IText> getTextChildren();
	
	/**
	 * The int is a sorting code, not an attribute ID; in TextDocGenProxy the matching int
	 * overloads convert the code through ReportDataProvider.getAttributeIDForSortingCriterion.
	 */
	public List<? extends IText> getTextChildren(int sortingCriterion);
	
	/**
	 * Takes the attribute to sort by directly, for cases not covered by a numeric code.
	 */
	public List<? extends IText> getTextChildren(String sortingProperty);
	
	/**
	 * Limits the children to those assigned to categoryID.
	 */
	public List<? extends IText> getTextChildrenWithCategory(String categoryID);
	
	public List<? extends IText> getTextChildrenWithCategory(String categoryID, int sortingCriterion);
	
	/**
	 * Combines the category filter with a caller-chosen sort attribute.
	 */
	public List<? extends IText> getTextChildrenWithCategory(String categoryID, String sortingProperty);
	
	/**
	 * Takes no category ID; the cross-module provider in this package describes the default
	 * category as links not assigned to any category.
	 */
	public List<? extends IText> getTextChildrenWithDefaultCategory();
	
	/**
	 * Default-category filter sorted by a numeric code.
	 */
	public List<? extends IText> getTextChildrenWithDefaultCategory(int sortingCriterion);
	
	/**
	 * Default-category filter sorted by a named attribute; this completes the nine-getter pattern
	 * repeated for every child kind below.
	 */
	public List<? extends IText> getTextChildrenWithDefaultCategory(String sortingProperty);
	
	
	/**
	 * Text references are a separate child kind from texts, so a container holding only references
	 * answers false to hasTextChildren.
	 */
	public boolean hasTextReferenceChildren();
	
	
	/**
	 * Elements are text references, each of which can resolve to at most one text through its own
	 * lookup.
	 */
	public List<? extends ITextReference> getTextReferenceChildren();
	
	public List<? extends ITextReference> getTextReferenceChildren(int sortingCriterion);
	
	public List<? extends ITextReference> getTextReferenceChildren(String sortingProperty);
	
	public List<? extends ITextReference> getTextReferenceChildrenWithCategory(String categoryID);
	
	public List<? extends ITextReference> getTextReferenceChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends ITextReference> getTextReferenceChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends ITextReference> getTextReferenceChildrenWithDefaultCategory();
	
	public List<? extends ITextReference> getTextReferenceChildrenWithDefaultCategory(int sortingCriterion);
	
	public List<? extends ITextReference> getTextReferenceChildrenWithDefaultCategory(String sortingProperty);
	
	
	/**
	 * Picture children, with the same has-check and nine getters as texts.
	 */
	public boolean hasPictureChildren();
	
	
	/**
	 * Any list type whose elements implement IPicture satisfies this signature.
	 */
	public List<? extends IPicture> getPictureChildren();

	public List<? extends IPicture> getPictureChildren(int sortingCriterion);
	
	public List<? extends IPicture> getPictureChildren(String sortingProperty);
	
	public List<? extends IPicture> getPictureChildrenWithCategory(String categoryID);
	
	public List<? extends IPicture> getPictureChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends IPicture> getPictureChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends IPicture> getPictureChildrenWithDefaultCategory();
	
	public List<? extends IPicture> getPictureChildrenWithDefaultCategory(int sortingCriterion);
	
	public List<? extends IPicture> getPictureChildrenWithDefaultCategory(String sortingProperty);
	
	
	/**
	 * Picture references are a separate child kind from pictures.
	 */
	public boolean hasPictureReferenceChildren();
	
	
	public List<? extends IPictureReference> getPictureReferenceChildren();
	
	public List<? extends IPictureReference> getPictureReferenceChildren(int sortingCriterion);
	
	public List<? extends IPictureReference> getPictureReferenceChildren(String sortingProperty);
	
	public List<? extends IPictureReference> getPictureReferenceChildrenWithCategory(String categoryID);
	
	public List<? extends IPictureReference> getPictureReferenceChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends IPictureReference> getPictureReferenceChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends IPictureReference> getPictureReferenceChildrenWithDefaultCategory();
	
	public List<? extends IPictureReference> getPictureReferenceChildrenWithDefaultCategory(int sortingCriterion);
	
	public List<? extends IPictureReference> getPictureReferenceChildrenWithDefaultCategory(String sortingProperty);
	
	
	/**
	 * Children that refer to model elements, with the same nine-getter layout.
	 */
	public boolean hasModelElementReferenceChildren();
	

	public List<? extends IModelElementReference> getModelElementReferenceChildren();

	public List<? extends IModelElementReference> getModelElementReferenceChildren(int sortingCriterion);
	
	public List<? extends IModelElementReference> getModelElementReferenceChildren(String sortingProperty);
	
	public List<? extends IModelElementReference> getModelElementReferenceChildrenWithCategory(String categoryID);
	
	public List<? extends IModelElementReference> getModelElementReferenceChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends IModelElementReference> getModelElementReferenceChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends IModelElementReference> getModelElementReferenceChildrenWithDefaultCategory();
	
	public List<? extends IModelElementReference> getModelElementReferenceChildrenWithDefaultCategory(int sortingCriterion);
	
	public List<? extends IModelElementReference> getModelElementReferenceChildrenWithDefaultCategory(String sortingProperty);
	
	
	/**
	 * Folder reference children; a separate relation from the parent folder returned by
	 * getParentFolder.
	 */
	public boolean hasFolderReferenceChildren();
	

	public List<? extends IFolderReference> getFolderReferenceChildren();

	public List<? extends IFolderReference> getFolderReferenceChildren(int sortingCriterion);
	
	public List<? extends IFolderReference> getFolderReferenceChildren(String sortingProperty);
	
	public List<? extends IFolderReference> getFolderReferenceChildrenWithCategory(String categoryID);
	
	public List<? extends IFolderReference> getFolderReferenceChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends IFolderReference> getFolderReferenceChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends IFolderReference> getFolderReferenceChildrenWithDefaultCategory();
	
	public List<? extends IFolderReference> getFolderReferenceChildrenWithDefaultCategory(int sortingCriterion);
	
	public List<? extends IFolderReference> getFolderReferenceChildrenWithDefaultCategory(String sortingProperty);
	
	
	/**
	 * Plan reference children, following the shared pattern.
	 */
	public boolean hasPlanReferenceChildren();
	

	public List<? extends IPlanReference> getPlanReferenceChildren();
	
	public List<? extends IPlanReference> getPlanReferenceChildren(int sortingCriterion);
	
	public List<? extends IPlanReference> getPlanReferenceChildren(String sortingProperty);
	
	public List<? extends IPlanReference> getPlanReferenceChildrenWithCategory(String categoryID);
	
	public List<? extends IPlanReference> getPlanReferenceChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends IPlanReference> getPlanReferenceChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends IPlanReference> getPlanReferenceChildrenWithDefaultCategory();
	
	public List<? extends IPlanReference> getPlanReferenceChildrenWithDefaultCategory(int sortingCriterion);
	
	public List<? extends IPlanReference> getPlanReferenceChildrenWithDefaultCategory(String sortingProperty);
	
	
	/**
	 * Stakeholder reference children; StakeholderReferenceDocGenProxy implements the element
	 * interface and can lead back here through getParentContainer.
	 */
	public boolean hasStakeholderReferenceChildren();
	

	public List<? extends IStakeholderReference> getStakeholderReferenceChildren();
	
	public List<? extends IStakeholderReference> getStakeholderReferenceChildren(int sortingCriterion);
	
	public List<? extends IStakeholderReference> getStakeholderReferenceChildren(String sortingProperty);
	
	public List<? extends IStakeholderReference> getStakeholderReferenceChildrenWithCategory(String categoryID);
	
	public List<? extends IStakeholderReference> getStakeholderReferenceChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends IStakeholderReference> getStakeholderReferenceChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends IStakeholderReference> getStakeholderReferenceChildrenWithDefaultCategory();
	
	public List<? extends IStakeholderReference> getStakeholderReferenceChildrenWithDefaultCategory(int sortingCriterion);
	
	public List<? extends IStakeholderReference> getStakeholderReferenceChildrenWithDefaultCategory(String sortingProperty);
	
	
	/**
	 * Role reference children, following the shared pattern.
	 */
	public boolean hasRoleReferenceChildren();
	

	public List<? extends IRoleReference> getRoleReferenceChildren();
	
	public List<? extends IRoleReference> getRoleReferenceChildren(int sortingCriterion);
	
	public List<? extends IRoleReference> getRoleReferenceChildren(String sortingProperty);
	
	public List<? extends IRoleReference> getRoleReferenceChildrenWithCategory(String categoryID);
	
	public List<? extends IRoleReference> getRoleReferenceChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends IRoleReference> getRoleReferenceChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends IRoleReference> getRoleReferenceChildrenWithDefaultCategory();
	
	public List<? extends IRoleReference> getRoleReferenceChildrenWithDefaultCategory(int sortingCriterion);
	
	public List<? extends IRoleReference> getRoleReferenceChildrenWithDefaultCategory(String sortingProperty);
	

	/**
	 * Cross reference children; ICrossReference declares getParentContainer returning IContainer,
	 * so navigation can run in both directions.
	 */
	public boolean hasCrossReferenceChildren();
	
	
	/**
	 * Unsorted and unfiltered cross reference children.
	 */
	public List<? extends ICrossReference> getCrossReferenceChildren();
	
	public List<? extends ICrossReference> getCrossReferenceChildren(int sortingCriterion);
	
	public List<? extends ICrossReference> getCrossReferenceChildren(String sortingProperty);
	
	public List<? extends ICrossReference> getCrossReferenceChildrenWithCategory(String categoryID);
	
	public List<? extends ICrossReference> getCrossReferenceChildrenWithCategory(String categoryID, int sortingCriterion);
	
	public List<? extends ICrossReference> getCrossReferenceChildrenWithCategory(String categoryID, String sortingProperty);
	
	public List<? extends ICrossReference> getCrossReferenceChildrenWithDefaultCategory();
	
	public List<? extends ICrossReference> getCrossReferenceChildrenWithDefaultCategory(int sortingCriterion);
	
	/**
	 * Last variant: cross references in the default category, sorted by a named attribute.
	 */
	public List<? extends ICrossReference> getCrossReferenceChildrenWithDefaultCategory(String sortingProperty);
	
	
	// <<-- End of relations section -->>
}
